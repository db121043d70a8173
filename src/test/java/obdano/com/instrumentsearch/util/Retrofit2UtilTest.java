/*
 * Checks how Retrofit2Util.onResponseParse judges a Retrofit reply. An HTTP error, a null body or
 * a nonzero code is refused with a RuntimeException whose message is the body's errMsg, else its
 * codeMsg, else the default "请求失败". Code 0, or a model with no code set, passes without throwing.
 * reply builds the body, and refusal runs the parse and returns the thrown message.
 */
package obdano.com.instrumentsearch.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obdano.com.instrumentsearch.model.ResponseBaseModel;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class Retrofit2UtilTest {

    private static ResponseBaseModel reply(int code, String errMsg, String codeMsg) {
        ResponseBaseModel m = new ResponseBaseModel();
        m.code = code;
        m.errMsg = errMsg;
        m.codeMsg = codeMsg;
        return m;
    }

    private static String refusal(Response<?> response) {
        try {
            Retrofit2Util.INSTANCE.onResponseParse(null, response);
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        // fail throws AssertionError, which is not a RuntimeException, so a reply that was
        // accepted fails the test instead of returning.
        fail("not refused");
        return null;
    }

    @Test
    public void failedRepliesThrowWithTheServersMessageElseTheDefault() {
        assertEquals("请求失败", refusal(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "internal error"))));
        assertEquals("请求失败", refusal(Response.success(null)));
        assertEquals("验证码错误", refusal(Response.success(reply(1, "验证码错误", "失败"))));
        // An empty errMsg falls through to codeMsg.
        assertEquals("请先登录", refusal(Response.success(reply(1, "", "请先登录"))));
        // With errMsg null and codeMsg empty, neither is used and the default message is thrown.
        assertEquals("请求失败", refusal(Response.success(reply(2, null, ""))));
        // Code 0, or none at all, is a success.
        Retrofit2Util.INSTANCE.onResponseParse(null, Response.success(reply(0, "", "成功")));
        Retrofit2Util.INSTANCE.onResponseParse(null, Response.success(new ResponseBaseModel()));
    }
}
