/*
 * Checks list adapters directly under Robolectric with a bare Activity, feeding them items that
 * Gson parses from JSON literals and reading back the text each row shows. ListView adapters go
 * through rows(BaseAdapter), which draws item 1 into item 0's recycled view, so text left over
 * from item 0 would show up in the result. RecyclerView adapters go through
 * rows(RecyclerView.Adapter), which lays them out tall enough to bind every position. Click
 * callbacks append to the shared reported list, and each test checks the order of its entries. One
 * test sets the default time zone, and tearDown restores it after each test.
 */
package obdano.com.instrumentsearch.main.adapter;

import android.app.Activity;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import kotlin.Unit;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.contractor.adapter.*;
import obdano.com.instrumentsearch.contractor.model.PictureAddress;
import obdano.com.instrumentsearch.crowdFunding.adapter.*;
import obdano.com.instrumentsearch.model.*;
import obdano.com.instrumentsearch.personal.adapter.*;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

/** The list adapters no screen uses yet, from all packages, as a caller would use them. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * The second item has no register number or corporation, so a row drawn from it after the
     * first must drop those labelled texts. Gson accepts the single quotes and unquoted names
     * here.
     */
    private static final String KEYWORDS = "[{dataTitle:'BP',dataRegisterNo:'R1',corporationName:'HK'},"
            + "{dataTitle:'ECG',dataPic:'a.png,b.png',isClicked:true}]";
    /**
     * The first KEYWORDS item as texts() writes it: the title, then two labelled fields.
     */
    private static final String TEXT_ROW = "BP|注册证编号:R1|注册人名称:HK|";

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity, parent and
     * reported list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView parent = new ListView(activity);
    private final List<Object> reported = new ArrayList<>();
    /**
     * Captured at construction, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static <T> ArrayList<T> items(String json, Class<T> type) {
        // TypeToken.getParameterized builds ArrayList<type> at run time, so Gson fills instances
        // of the given bean class rather than maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /** The texts of the visible TextViews, each followed by "|". */
    private static String texts(View v) {
        // A GONE or INVISIBLE view adds nothing, and neither does anything inside it; children are
        // walked depth-first in layout order.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Row 0's texts, "/", then row 1's texts drawn into row 0's recycled view. */
    private String rows(BaseAdapter adapter) {
        View row = adapter.getView(0, null, parent);
        // Row 0's texts are read before the next call, because getView(1, row, ...) may rewrite
        // that same view.
        String first = texts(row);
        return first + "/" + texts(adapter.getView(1, row, parent));
    }

    /** Shows the adapter in a laid-out RecyclerView and returns the row views by adapter position. */
    private List<View> rows(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // 6000 px tall binds every position of these short lists; an unbound position would give a
        // null holder in the loop below.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /**
     * Returns Unit.INSTANCE so it can serve as a Kotlin function callback, which reported::add,
     * returning a boolean, cannot.
     */
    private Unit report(Object value) {
        reported.add(value);
        return Unit.INSTANCE;
    }

    @Test
    public void listViewAdaptersDrawTwoItemsIntoTheirRows() {
        // A fixed zone makes the wallet rows' formatted timestamps the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Class<ResponseSearchKeywordModel.DataBean.ItemsBean> keyword = ResponseSearchKeywordModel.DataBean.ItemsBean.class;
        // This adapter shows only corporationName.
        assertEquals("HK|/BF|", rows(new ContractorListViewAdapter(activity,
                items("[{corporationName:'HK'},{corporationName:'BF'}]", ResponseSearchContractorModel.DataBean.ItemsBean.class))));
        assertEquals(TEXT_ROW + "/ECG|", rows(new ContractorManager2ListViewAdapter(activity, items(KEYWORDS, keyword))));
        // A comma is put before the first picture name of the second item.
        RecommendListViewAdapter recommend = new RecommendListViewAdapter(activity, items(KEYWORDS.replace("'a.png", "',a.png"), keyword));
        assertEquals(TEXT_ROW + "/ECG|", rows(recommend));
        View pictures = recommend.getView(1, null, parent); // the leading comma is dropped: two pictures
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.imageView2).getVisibility());
        // Here the second item has its own register number and corporation, so its row keeps the
        // labelled fields.
        assertEquals(TEXT_ROW + "/ECG|注册证编号:R2|注册人名称:BF|", rows(new SearchListViewAdapter(activity, items(
                "[{dataTitle:'BP',dataRegisterNo:'R1',corporationName:'HK'},"
                        + "{dataTitle:'ECG',dataRegisterNo:'R2',corporationName:'BF'}]", keyword))));
        assertEquals(TEXT_ROW + "/ECG|", rows(new DetailRecommendListViewAdapter(activity, items(
                "[{dataProductName:'BP',dataRegisterNo:'R1',dataCorporationName:'HK'},{dataProductName:'ECG',dataPic:'a.png'}]",
                ResponseCrowdFundingDetailModel.DataBean.DataesBean.class))));
        String faves = "[{favoriteTitle:'BP',dataRegisterNo:'R1',corporationName:'HK'},{favoriteTitle:'ECG',dataPic:'a.png,b.png'}]";
        assertEquals(TEXT_ROW + "/ECG|", rows(new MyFave2ListViewAdapter(activity, items(faves, ResponseCollectListBaseModel.DataBean.ItemsBean.class))));
        // Unlike MyFave2ListViewAdapter, this one shows only the title.
        assertEquals("BP|/ECG|", rows(new MyFaveListViewAdapter(activity, items(faves, ResponseCollectListBaseModel.DataBean.ItemsBean.class))));
        assertEquals("Zhang|138001|/Li|138002|", rows(new MemberListViewAdapter(activity, items(
                "[{userRealname:'Zhang',userPhone:'138001'},{userRealname:'Li',userPhone:'138002'}]",
                ResponseMemberListBaseModel.DataBean.ItemsBean.class))));
        // A negative amount is shown as is (-12.5), while a positive one gets a plus sign and one
        // decimal (+30.0).
        assertEquals("out|2020-01-02 03:04:05|-12.5|/in|2020-01-01 08:00:00|+30.0|", rows(new WalletDetailListViewAdapter(activity, items(
                "[{balanceRecordTitle:'out',balanceRecordAmount:-12.5,balanceRecordAddTime:'1577905445000'},"
                        + "{balanceRecordTitle:'in',balanceRecordAmount:30,balanceRecordAddTime:'1577836800000'}]",
                ResponseBalanceDetailModel.DataBean.ItemsBean.class))));
        assertEquals("¥ 50.0|H1|S1|ID:C9|/¥ 12.5|H2|S2|ID:C10|", rows(new MyDiscountCouponListViewAdapter(activity, items(
                "[{hospitalName:'H1',hospitalCouponBoxAmount:50,userHospitalCouponId:'C9',medicalSchemeName:'S1'},"
                        + "{hospitalName:'H2',hospitalCouponBoxAmount:12.5,userHospitalCouponId:'C10',medicalSchemeName:'S2'}]",
                ResponseDiscountCouponListModel.DataBean.ItemsBean.class))));
        // 84 hours is three and a half days, shown as "3天". Targets of 50000 and 8000 become "¥5万"
        // and "¥8000元". Progress is done / target: 12500/50000 is 25% and 1000/8000 is 12.5, shown
        // as 12%. The second item has no brief intro, so it shows an empty text.
        long inThreeAndAHalfDays = System.currentTimeMillis() + 84 * 3600_000L;
        assertEquals("S1|H1|buy|¥5万|目标金额|25%|已完成|7人|支持人数|3天|剩余天数|/"
                + "S2|H2||¥8000元|目标金额|12%|已完成|2人|支持人数|1天|剩余天数|", rows(new CrowdFundingListViewAdapter(activity, items(
                "[{hospitalName:'H1',medicalSchemeName:'S1',medicalSchemeBriefIntro:'buy',medicalSchemePic:'1.png',"
                        + "medicalSchemeTargetAmount:50000,medicalSchemeDoneAmount:12500,medicalSchemeSupportNum:7,medicalSchemeEndTime:"
                        + inThreeAndAHalfDays + "},{hospitalName:'H2',medicalSchemeName:'S2',medicalSchemePic:'2.png',"
                        + "medicalSchemeTargetAmount:8000,medicalSchemeDoneAmount:1000,medicalSchemeSupportNum:2,medicalSchemeEndTime:1}]",
                ResponseSearchCrowdFundingModel.DataBean.ItemsBean.class))));
        // Status CANCEL shows "已退款" and ING shows "进行中". 20000 becomes "¥2万"; 5000/20000 is 25%
        // and 333/1000 is 33.3, shown as 33%.
        assertEquals("已退款|S1|H1||¥2万|目标金额|25%|已完成|3人|支持人数|0天|剩余天数|/"
                + "进行中|S2|H2||¥1000元|目标金额|33%|已完成|1人|支持人数|1天|剩余天数|", rows(new MyCrowdFundingListViewAdapter(activity, items(
                "[{hospitalName:'H1',medicalSchemeName:'S1',medicalSchemePic:'1.png',medicalSchemeStatus:'CANCEL',medicalSchemeDays:9,"
                        + "medicalSchemeTargetAmount:20000,medicalSchemeDoneAmount:5000,medicalSchemeSupportNum:3},"
                        + "{hospitalName:'H2',medicalSchemeName:'S2',medicalSchemePic:'2.png',medicalSchemeStatus:'ING',medicalSchemeDays:0,"
                        + "medicalSchemeTargetAmount:1000,medicalSchemeDoneAmount:333,medicalSchemeSupportNum:1}]",
                ResponseMyCrowdFundingModel.DataBean.ItemsBean.class))));

        HospitalListViewAdapter hospitals = new HospitalListViewAdapter(activity, items(
                "[{hospitalName:'H1',isClicked:true},{hospitalName:'H2'}]", ResponseRebateListModel.DataBean.ItemsBean.class));
        View hospital = hospitals.getView(0, null, parent);
        // The selected state follows isClicked, and drawing H2 into the same view clears it.
        assertTrue(hospital.findViewById(R.id.hospital).isSelected());
        assertEquals("H2|", texts(hospitals.getView(1, hospital, parent)));
        assertFalse(hospital.findViewById(R.id.hospital).isSelected());

        // This adapter's callback receives the row position, so tapping edit on row 1 records 1.
        ContractorManagerListViewAdapter manager = new ContractorManagerListViewAdapter(activity, items(KEYWORDS, keyword), reported::add);
        View managed = manager.getView(1, null, parent);
        assertEquals("ECG|编辑|", texts(managed));
        managed.findViewById(R.id.edit_product).performClick();
        assertEquals(Arrays.asList(1), reported);
    }

    @Test
    public void recyclerAdaptersDrawTheirItemsAndReportTheRowTapped() {
        List<View> hot = rows(new HotSearchAdapter(items("[{hotKeyName:'Vent'},{hotKeyName:'Gluc'}]",
                ResponseHotKeyModel.DataBean.ItemsBean.class), this::report));
        assertEquals("Vent|", texts(hot.get(0)));
        // Reports 1, the first entry of the final list.
        hot.get(1).performClick();

        Class<ResponseProductsModel.DataBean.ItemsBean> product = ResponseProductsModel.DataBean.ItemsBean.class;
        // Three products give two rows of up to two each; layout2 of row 0 reports 1 (ECG) and
        // layout1 of row 1 reports 2 (Vent).
        List<View> twoPerRow = rows(new ManufacturerHome3RecyclerAdapter(activity, items(
                "[{chanpinmingcheng:'BP'},{chanpinmingcheng:'ECG',pics:'a.png,b.png'},{chanpinmingcheng:'Vent'}]", product), this::report));
        assertEquals(Arrays.asList("BP|ECG|", "Vent|"), Arrays.asList(texts(twoPerRow.get(0)), texts(twoPerRow.get(1))));
        twoPerRow.get(0).findViewById(R.id.layout2).performClick();
        twoPerRow.get(1).findViewById(R.id.layout1).performClick();

        List<View> makers = rows(new SearchManufacturer3RecyclerAdapter(activity, items(
                "[{name:'HK',vipIs:1},{name:'BF',vipIs:0}]", ResponseManufacturersModel.DataBean.ItemsBean.class), this::report));
        // vipIs 1 adds the certified label, while vipIs 0 leaves it out.
        assertEquals(Arrays.asList("企业|HK|已认证|", "企业|BF|"), Arrays.asList(texts(makers.get(0)), texts(makers.get(1))));
        makers.get(1).performClick();

        List<View> products = rows(new SearchProduct3RecyclerAdapter(activity, items(
                "[{chanpinmingcheng:'BP',zhucezhengbianhao:'R1',zhucerenmingcheng:'HK',zhucerenCoVipIs:1},{chanpinmingcheng:'ECG'}]",
                product), this::report));
        assertEquals("BP|已认证|注册证编号：|R1|注册人名称：|HK|", texts(products.get(0)));
        // Missing fields leave their value texts empty, but the labels stay.
        assertEquals("ECG|注册证编号：||注册人名称：||", texts(products.get(1)));
        products.get(0).performClick();

        // One picture is given by a server path and one by a local file path.
        List<PictureAddress> pictures = new ArrayList<>(Arrays.asList(new PictureAddress("oss/p1.png"), new PictureAddress(null, "/sdcard/p2.png")));
        ProductDetailAdapter detailAdapter = new ProductDetailAdapter(activity, "Title", pictures,
                items("[{name:'Model',value:'BP-1'},{name:'Size',value:'Adult'}]", ResponseProductDetailModel.DataBean.DataDetailBean.class),
                reported::add);
        List<View> detail = rows(detailAdapter);
        // Position 0 is the title, then one row per detail with its name in brackets; the picture
        // foot follows at position 3.
        assertEquals(Arrays.asList("Title|", "【Model】|BP-1|", "【Size】|Adult|"),
                Arrays.asList(texts(detail.get(0)), texts(detail.get(1)), texts(detail.get(2))));
        assertEquals(View.GONE, detail.get(3).findViewById(R.id.addImage2).getVisibility());
        detail.get(3).findViewById(R.id.addImage1).performClick();
        pictures.remove(1); // the caller drops a picture and the foot is bound again
        // Rebinds position 3 through the holder of the foot's own view, taken from its parent
        // RecyclerView.
        detailAdapter.onBindViewHolder(((RecyclerView) detail.get(3).getParent()).getChildViewHolder(detail.get(3)), 3);
        assertEquals(View.GONE, detail.get(3).findViewById(R.id.addImage1).getVisibility());

        // The taps recorded in order: hot key, the two product halves, manufacturer row 1, product
        // row 0, then the picture foot.
        assertEquals(Arrays.asList(1, 1, 2, 1, 0, 1), reported);
    }

    @Test
    public void mainListHeaderFiltersAndSearchesAndRowsReportTheirItem() {
        MainListAdapter adapter = new MainListAdapter(activity, items(KEYWORDS, ResponseSearchKeywordModel.DataBean.ItemsBean.class),
                "C2", new MainListAdapter.SearchInfo() {
                    @Override
                    public void searchInfo(String keyword) {
                        reported.add("search:" + keyword);
                    }

                    @Override
                    public void typeChooseOne() {
                        reported.add("one");
                    }

                    @Override
                    public void typeChooseTwo() {
                        reported.add("two");
                    }

                    @Override
                    public void itemClick(ResponseSearchKeywordModel.DataBean.ItemsBean item, int position) {
                        reported.add(item.dataTitle + "@" + position);
                    }
                });
        // The record count appears in the header text as "共2条记录".
        adapter.setRecordCount(2);
        List<View> rows = rows(adapter);
        View head = rows.get(0);
        // Position 0 is the header, so the items sit at adapter positions 1 and 2.
        assertEquals("医疗器械|C2||搜索|“C2”的内容列表，共2条记录|", texts(head));
        assertEquals(Arrays.asList("BP|", "ECG|"), Arrays.asList(texts(rows.get(1)), texts(rows.get(2))));
        head.findViewById(R.id.spinner1).performClick();
        head.findViewById(R.id.spinner2).performClick();
        ((EditText) head.findViewById(R.id.keyword)).setText(" BP ");
        head.findViewById(R.id.search).performClick();
        assertEquals("BP", ((TextView) head.findViewById(R.id.keyword_textView)).getText().toString());
        rows.get(2).findViewById(R.id.textView).performClick();
        // itemClick gets the adapter position, so ECG reports 2 rather than its index 1 in the
        // item list.
        assertEquals(Arrays.asList("one", "two", "search:BP", "ECG@2"), reported);
    }
}
