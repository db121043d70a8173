/*
 * Builds each dialog from DialogCustomUtility on a fresh Activity and checks its texts and what
 * its buttons report. Every button report goes through one DialogConfirmClick, which appends
 * "cancel", or "confirm:" plus the text, to log. Tests read the reports from that list. check
 * shows a dialog if needed, compares id and text pairs, clears log, taps one view, and then
 * expects a single report or none, and a closed dialog. The other tests cover the list of call
 * numbers, texts stored in SharedPreferences, and which dialogs back can close.
 */
package obdano.com.instrumentsearch.customView;

import android.app.*;
import android.os.Looper;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import kotlin.Unit;
import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.util.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogCustomUtilityTest {

    private final DialogCustomUtility dcu = DialogCustomUtility.INSTANCE;
    /**
     * Shared by click and by the lambdas in the tests. check clears it before each tap.
     */
    private final List<String> log = new ArrayList<>();
    private final DialogCustomUtility.DialogConfirmClick click = new DialogCustomUtility.DialogConfirmClick() {
        @Override
        public void cancelClick() {
            log.add("cancel");
        }

        @Override
        public void confirmClick(String text) {
            // Joining a null text gives "confirm:null", the report expected from dialogs that have
            // no input field.
            log.add("confirm:" + text);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(Dialog d) {
        d.show();
        // idle runs the work that show posted, so the views are ready before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        return d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Checks the texts (id, text pairs), taps the view and checks what was reported and that the dialog closed. */
    private void check(Dialog d, int tap, String reported, Object... idTexts) {
        // A dialog the caller already showed, for example after typing into its field, is used as
        // it is.
        if (!d.isShowing()) {
            show(d);
        }
        for (int i = 0; i < idTexts.length; i += 2) {
            // idTexts alternates a view id, as an Integer, with its expected text, so its length
            // must be even.
            assertEquals(idTexts[i + 1], text(d, (Integer) idTexts[i]));
        }
        log.clear();
        d.findViewById(tap).performClick();
        // A null reported means the tap must report nothing, as with createShowDialog's close
        // icon.
        assertEquals(reported == null ? Collections.emptyList() : Collections.singletonList(reported), log);
        assertFalse(d.isShowing());
    }

    @Test
    public void everyBuilderShowsItsTextsAndReportsTheButtonTapped() {
        // confirm:null, because dialogs without an input field pass null as the text.
        check(dcu.addDiscussion(activity, "pic", "T", "I", "Go", click), R.id.confirm, "confirm:null",
                R.id.title, "T", R.id.intro, "I", R.id.confirm, "Go");
        check(dcu.createShowDialog(activity, "P", "C"), R.id.closeIV, null,
                R.id.titleTV, "P", R.id.contentTV, "C");
        check(dcu.createUpgradeChooseDialog(activity, "V", "F", click), R.id.confirm, "confirm:null",
                R.id.title, "V", R.id.issue, "F");
        check(dcu.createUpgradeChooseDialog(activity, "V", "F", click), R.id.cancel, null);
        check(dcu.createUpgradeCompulsivelyDialog(activity, "M", "U"), R.id.confirm, null,
                R.id.title, "M", R.id.issue, "U");
        check(dcu.createUpgradeCompulsivelyDialog(activity, "M", "U", click), R.id.confirm, "confirm:null");
        // Without a button-text argument the confirm button reads 确定. The overload in the next
        // call sets that text.
        check(dcu.createChooseDialog(activity, "提示", "Del?", click), R.id.cancel, "cancel",
                R.id.title, "提示", R.id.content, "Del?", R.id.confirm, "确定");
        check(dcu.createChooseDialog(activity, "提示", "Del?", "Del", click), R.id.confirm, "confirm:null",
                R.id.content, "Del?", R.id.confirm, "Del");
        check(dcu.createChooseDialogNoTitle(activity, "Out?", "Out", click), R.id.confirm, "confirm:null",
                R.id.content, "Out?", R.id.confirm, "Out");
        check(dcu.createChooseDialogNoTitle(activity, "Out?", "Out", click), R.id.cancel, "cancel");
        check(dcu.createConfirmDialog(activity, "提示", "Saved", click), R.id.confirm, "confirm:null",
                R.id.title, "提示", R.id.content, "Saved");
        check(dcu.createConfirmDialogNoTitle(activity, "Sent", click), R.id.confirm, "confirm:null",
                R.id.content, "Sent");
        check(dcu.register(activity, click), R.id.agree, "confirm:null");
        check(dcu.register(activity, click), R.id.cancel, "cancel");
        check(dcu.claim(activity, click), R.id.agree, "confirm:null");
        check(dcu.claim(activity, click), R.id.cancel, "cancel");

        // The edit dialog shows its second text as the field's hint, and confirm reports what was
        // typed into the field.
        Dialog edit = show(dcu.createEditDialog(activity, "Note", "请输入Note", "Save", click));
        assertEquals("请输入Note", ((EditText) edit.findViewById(R.id.content)).getHint().toString());
        ((EditText) edit.findViewById(R.id.content)).setText("room 3");
        check(edit, R.id.confirm, "confirm:room 3", R.id.title, "Note", R.id.confirm, "Save");
        check(dcu.createEditDialog(activity, "Note", "", "Save", click), R.id.cancel, "cancel");

        Dialog mute = show(dcu.muteTime(activity, click));
        ((EditText) mute.findViewById(R.id.content)).setText("12");
        check(mute, R.id.confirm, "confirm:12");
        check(dcu.muteTime(activity, click), R.id.cancel, "cancel");

        // Each tap gets a new dialog, because check leaves the one before it closed.
        for (int tap : new int[]{R.id.returnTV, R.id.showRecordTV}) {
            Dialog done = dcu.createSubmitSuccessDialog(activity,
                    () -> { log.add("back"); return Unit.INSTANCE; },
                    () -> { log.add("records"); return Unit.INSTANCE; });
            check(done, tap, tap == R.id.returnTV ? "back" : "records");
        }
    }

    @Test
    public void callDialogListsTheNumbersAndHandsOnTheOneTapped() {
        List<Map<String, String>> phones = new ArrayList<>();
        for (String[] p : new String[][]{{"Sales", "010-1111"}, {"Help", "400-2222"}}) {
            Map<String, String> m = new HashMap<>();
            m.put("type", p[0]);
            m.put("phone", p[1]);
            phones.add(m);
        }
        // true selects the title saying the numbers were checked, and false gives the
        // choose-a-number title used below.
        Dialog d = show(dcu.createCallDialog(activity, true, phones, phone -> {
            log.add(phone);
            return Unit.INSTANCE;
        }));
        assertEquals("号码来源于厂商,已核实", text(d, R.id.title));
        RecyclerView rv = d.findViewById(R.id.recyclerView);
        // Two numbers give two rows, each labelled with the type and the phone joined by a space,
        // for example "Help 400-2222".
        assertEquals(2, rv.getChildCount());
        TextView second = rv.getChildAt(1).findViewById(R.id.textView);
        assertEquals("Help 400-2222", second.getText().toString());
        // Tapping a row passes on only its phone value and closes the dialog.
        second.performClick();
        assertEquals(Arrays.asList("400-2222"), log);
        assertFalse(d.isShowing());

        Dialog plain = show(dcu.createCallDialog(activity, false, phones, phone -> Unit.INSTANCE));
        assertEquals("请选择要拨打的号码", text(plain, R.id.title));
        plain.findViewById(R.id.cancelTV).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void storedInviteTextsReplaceTheDefaultsAndForcedUpgradeCannotBeCancelled() {
        // The default register text is read before any stored value is set, and later checked to
        // be non-empty.
        String registerDefault = text(show(dcu.register(activity, click)), R.id.textHint1);
        // Texts stored under registerInduce and claimCorporationInduce replace the defaults the
        // next time those dialogs are built.
        SharedPreferencesUtil.setField(activity, "registerInduce", "reg text");
        SharedPreferencesUtil.setField(activity, "claimCorporationInduce", "claim text");
        assertEquals("reg text", text(show(dcu.register(activity, click)), R.id.textHint1));
        assertEquals("claim text", text(show(dcu.claim(activity, click)), R.id.textHint1));
        assertFalse(registerDefault.isEmpty());

        Dialog forced = show(dcu.createUpgradeCompulsivelyDialog(activity, "M", "U", click));
        // The forced upgrade is not cancelable, so back leaves it open, while the optional upgrade
        // closes on back.
        assertFalse(shadowOf(forced).isCancelable());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        Dialog optional = show(dcu.createUpgradeChooseDialog(activity, "V", "", click));
        optional.onBackPressed();
        assertFalse(optional.isShowing());
        // A back press calls neither cancelClick nor confirmClick, and the dialogs shown in this
        // test were never tapped, so log stays empty.
        assertTrue(log.isEmpty());
    }
}
