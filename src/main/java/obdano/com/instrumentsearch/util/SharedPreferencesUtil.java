/*
 * Persists user, token, advertisement and claim data as key/value pairs, mostly in the app's
 * default SharedPreferences, and reads them back. Login data in ResponseLoginBaseModel.DataBean is
 * stored by reflection. saveInfo walks the public fields and writes each one under its bare field
 * name, descending into nested beans. getInfo reverses this by filling a freshly built bean whose
 * nested claim and corporation objects must already exist. Because the keys are flat, same-named
 * fields in different nested beans share one key. saveData alone writes to the separate private
 * file named by FILE_NAME, and all writes go through apply(), which commits asynchronously.
 */
package obdano.com.instrumentsearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import obdano.com.instrumentsearch.model.ResponseAdvertisementModel;
import obdano.com.instrumentsearch.model.ResponseLoginBaseModel;

public class SharedPreferencesUtil {

    /**
     * Used only by saveData. Values saved there are not visible to getField, getUserToken or
     * getUserInfo2, which read the default preferences.
     */
    private static final String FILE_NAME = "privateBoard";

    /**
     * Clears the login locally. It blanks the stored token, passes an empty token to
     * Retrofit2Util, then overwrites every stored login field with the values of a new, empty
     * DataBean. The nested beans are allocated first because saveInfo skips null object fields;
     * without them the claim and corporation keys would keep the previous user's values. Null
     * strings in the empty bean are stored as "".
     */
    public static void clearUserInfo(Context context){
        SharedPreferences.Editor edit = getDefaultSharedEditor(context);
        edit.putString("userToken", "");
        Retrofit2Util.INSTANCE.setUserToken("");
        ResponseLoginBaseModel.DataBean dataBean = new ResponseLoginBaseModel.DataBean();
        dataBean.corporationClaim = new ResponseLoginBaseModel.DataBean.CorporationClaimBean();
        dataBean.corporationClaim.corporation = new ResponseLoginBaseModel.DataBean.CorporationClaimBean.CorporationBean();
        try {
            saveInfo(dataBean, edit, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A single apply() commits the token change and all field overwrites together.
        edit.apply();
    }

    public static SharedPreferences getDefaultShared(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getDefaultSharedEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /**
     * Chooses the getter from defaultValue's runtime class, so the default also fixes the stored
     * type. For example, getField(ctx, "corporationId", 0) boxes 0 to Integer and calls getInt. A
     * default of any other class, such as a Double, is returned without reading preferences. A
     * null default throws at getClass(), and a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object getField(Context context, String fieldName, Object defaultValue){
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        switch (type){
            case "int":
            case "Integer":
                return share.getInt(fieldName, (int) defaultValue);
            case "float":
            case "Float":
                return share.getFloat(fieldName, (float) defaultValue);
            case "long":
            case "Long":
                return share.getLong(fieldName, (long) defaultValue);
            case "boolean":
            case "Boolean":
                return share.getBoolean(fieldName, (boolean) defaultValue);
            case "String":
                return share.getString(fieldName, (String) defaultValue);
        }
        return defaultValue;
    }

    @NonNull
    private static void getInfo(SharedPreferences sharedPreferences, Object dataBean, Field[] fields) throws IllegalAccessException {
        for (Field item : fields) {
            String name = item.getName();
            String type = item.getType().getSimpleName();
            item.setAccessible(true);
            switch (type) {
                case "String":
                    item.set(dataBean, sharedPreferences.getString(name, ""));
                    break;
                case "int":
                case "Integer":
                    item.set(dataBean, sharedPreferences.getInt(name, 0));
                    break;
                case "Float":
                case "float":
                    item.set(dataBean, sharedPreferences.getFloat(name, 0f));
                    break;
                case "Long":
                case "long":
                    item.set(dataBean, sharedPreferences.getLong(name, 0));
                    break;
                case "Boolean":
                case "boolean":
                    item.set(dataBean, sharedPreferences.getBoolean(name, false));
                    break;
                case "CorporationClaimBean":
                    ResponseLoginBaseModel.DataBean dataBeanCorporationClaim =
                            (ResponseLoginBaseModel.DataBean) dataBean;
                    // Recurses over the nested bean's own public fields, so the values are written
                    // into that existing instance.
                    Field[] corporationClaimFields = dataBeanCorporationClaim.corporationClaim.getClass().getFields();
                    getInfo(sharedPreferences, dataBeanCorporationClaim.corporationClaim, corporationClaimFields);
                    break;
                case "CorporationBean":
                    ResponseLoginBaseModel.DataBean.CorporationClaimBean corporationClaimBean =
                            (ResponseLoginBaseModel.DataBean.CorporationClaimBean) dataBean;
                    Field[] corporationFields = corporationClaimBean.corporation.getClass().getFields();
                    getInfo(sharedPreferences, corporationClaimBean.corporation, corporationFields);
                    break;
            }
        }
    }

    /**
     * Rebuilds the login bean from preferences and never returns null. Both nested beans are
     * allocated before getInfo because getInfo fills them in place. An IllegalAccessException is
     * only logged, and the partly filled bean is still returned.
     */
    public static ResponseLoginBaseModel.DataBean getUserInfo2(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ResponseLoginBaseModel.DataBean dataBean = new ResponseLoginBaseModel.DataBean();
        dataBean.corporationClaim = new ResponseLoginBaseModel.DataBean.CorporationClaimBean();
        dataBean.corporationClaim.corporation = new ResponseLoginBaseModel.DataBean.CorporationClaimBean.CorporationBean();
        try {
            getInfo(sharedPreferences, dataBean, dataBean.getClass().getFields());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dataBean;
    }

    /**
     * Returns "" when no token has been saved, or after clearUserInfo has blanked it.
     */
    public static String getUserToken(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("------------", "getUserToken");
        return sharedPreferences.getString("userToken", "");
    }

    /**
     * Stores only the ad picture and its link under fixed keys; itemsBean must be non-null.
     */
    public static void saveAdvertisement(Context context, ResponseAdvertisementModel.DataBean.ItemsBean itemsBean){
        SharedPreferences.Editor edit = getDefaultSharedEditor(context);
        edit.putString("homeAdPic", itemsBean.homeAdPic);
        edit.putString("homeAdUrl", itemsBean.homeAdUrl);
        edit.apply();
    }

    /**
     * 保存数据
     *
     * @param key   键
     * @param value 值
     */
    public static void saveData(Context context, String key, Object value) {
        // Dispatches on the boxed class name. Types other than the five listed write nothing,
        // though apply() still runs, and a null value throws at getClass().
        String type = value.getClass().getSimpleName();
        SharedPreferences pre = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * Writes each public field of dataBean under its own name, recursing into non-null object
     * fields using the same flat keys. The parentField argument does not change which fields are
     * read.
     */
    private static void saveInfo(Object dataBean, SharedPreferences.Editor edit, Field parentField) throws IllegalAccessException {
        Field[] fields;
        if (parentField == null) {
            fields = dataBean.getClass().getFields();
        }else {
            fields = dataBean.getClass().getFields();
        }
        for (Field item : fields) {
            String name = item.getName();
            String type = item.getType().getSimpleName();
            item.setAccessible(true);
            switch (type) {
                case "String":
                    // Null strings are stored as "", which matches the default getInfo uses when
                    // reading them back.
                    String str = (String) item.get(dataBean);
                    if (str == null) {
                        str = "";
                    }
                    edit.putString(name, str);
                    break;
                case "Integer":
                case "int":
                    edit.putInt(name, (Integer) item.get(dataBean));
                    break;
                case "Float":
                case "float":
                    edit.putFloat(name, (Float) item.get(dataBean));
                    break;
                case "Long":
                case "long":
                    edit.putLong(name, (Long) item.get(dataBean));
                    break;
                case "Boolean":
                case "boolean":
                    edit.putBoolean(name, (Boolean) item.get(dataBean));
                    break;
                // Any other field type is treated as a nested bean. A null one is skipped, which
                // leaves its previously stored keys untouched.
                default:
                    Object o = item.get(dataBean);
                    if (o == null) {
                        break;
                    }
                    saveInfo(o, edit, item);
                    break;
            }
        }
    }

    public static void saveManagerClaim(Context context, String adminUserRealname, String corporationSite,
                                        String corporationAdminAuthStatus, String corporationTel,
                                        String corporationLicense){
        SharedPreferences.Editor edit = getDefaultSharedEditor(context);
        edit.putString("corporationTel", corporationTel);
        edit.putString("adminUserRealname", adminUserRealname);
        edit.putString("corporationSite", corporationSite);
        edit.putString("corporationAdminAuthStatus", corporationAdminAuthStatus);
        edit.putString("corporationLicense", corporationLicense);
        edit.apply();
    }

    /**
     * Writes the claim keys directly. userCard is written only when non-empty, so a null or empty
     * card keeps the previously stored value.
     */
    public static void saveUserClaim(Context context, int corporationId,
                                     String corporationName, String userCard,
                                     String corporationUserStatus, String corporationUserTel){
        SharedPreferences.Editor edit = getDefaultSharedEditor(context);
        edit.putInt("corporationId", corporationId);
        edit.putString("corporationName", corporationName);
        edit.putString("corporationUserTel", corporationUserTel);
        edit.putString("corporationUserStatus", corporationUserStatus);
        if (userCard != null && !userCard.isEmpty()){
            edit.putString("userCard", userCard);
        }
        edit.apply();
    }

    @NonNull
    public static void saveUserInfo2(Context context, ResponseLoginBaseModel.DataBean dataBean){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        try {
            saveInfo(dataBean, edit, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        edit.apply();
    }

    /**
     * Mirror of getField: the put method comes from the value's boxed class name. Any other type
     * adds nothing, so apply() commits no change.
     */
    public static void setField(Context context, String fieldName, Object object){
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        switch (type){
            case "int":
            case "Integer":
                edit.putInt(fieldName, (Integer) object);
                break;
            case "float":
            case "Float":
                edit.putFloat(fieldName, (float) object);
                break;
            case "long":
            case "Long":
                edit.putLong(fieldName, (long) object);
                break;
            case "boolean":
            case "Boolean":
                edit.putBoolean(fieldName, (boolean) object);
                break;
            case "String":
                edit.putString(fieldName, (String) object);
                break;
        }
        edit.apply();
    }

    /**
     * Stores the token that getUserToken reads and clearUserInfo blanks.
     */
    public static void setToken(Context context, String userToken){
        Log.i("------------", "setToken");
        SharedPreferences.Editor edit = getDefaultSharedEditor(context);
        edit.putString("userToken", userToken);
        edit.apply();
    }

    /**
     * A string-only overload that returns "" when the key is absent; a non-string value stored
     * under the key makes SharedPreferences throw ClassCastException.
     */
    public static String getField(Context context, String fieldName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(fieldName, "");
    }

}
