/*
 * Drives four profile editors (signature, real name, address and sex). Each is started logged in
 * with one extra holding the current value, and each check covers the updateUserInfo param, the
 * result intent and, for the real name, the stored preference. param pulls the request's param
 * object after checking the header; editor logs in and starts a screen; pick selects a row in a
 * popup list. Refusals are covered too: a blank signature sends nothing, and a server result of 0
 * leaves the editor open and usable.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.UserInfoAddressActivity_;
import com.renrotec.ui.UserInfoSexActivity_;
import com.renrotec.ui.UserInfoSignActivity_;
import com.renrotec.ui.UserInfoUsernameActivity_;
import com.renrotec.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editors of my profile, each started with the extras my profile (UserInfoActivity) gives it:
 * each sends updateUserInfo with its one field and hands the new value back.
 */
public class ProfileEditorsTest extends AppTestBase {

    /**
     * Checks the header as a side effect, so each call also proves the request went out as the
     * logged-in user 100.
     */
    static JSONObject param(BackendStub.Request request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        assertEquals("100", body.getJSONObject("header").getString("userid"));
        return body.getJSONObject("param");
    }

    Activity editor(Class<?> screen, String key, String value) throws Exception {
        loggedIn();
        return start(new Intent(app, screen).putExtra(key, value));
    }

    @Test
    public void aNewSignatureIsSentAndHandedBack() throws Exception {
        Activity sign = editor(UserInfoSignActivity_.class, "sign", "旧签名");
        // The counter shows current length over 30: the three-character old signature gives 3/30,
        // and the four characters of 天天向上 give 4/30.
        assertEquals("3/30", text(sign, "tv_count"));
        type(sign, "et_content", "天天向上");
        assertEquals("4/30", text(sign, "tv_count"));
        click(sign, "tv_save");
        assertEquals("天天向上", param(waitForRequest("updateUserInfo")).getString("sign"));
        waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals("天天向上", shadowOf(sign).getResultIntent().getStringExtra("sign"));
    }

    @Test
    public void aBlankSignatureIsRefusedAndARefusalLeavesTheEditorUsable() throws Exception {
        Activity sign = editor(UserInfoSignActivity_.class, "sign", "旧签名");
        // The text is only spaces, so the blank check must trim. The null from backend.last then
        // shows that no request went out.
        type(sign, "et_content", "   ");
        click(sign, "tv_save");
        assertTrue(shown(sign, "签名不可为空"));
        assertNull(backend.last("updateUserInfo"));

        // The answer is set before the second save, so this call gets result 0 and the screen
        // shows 请求失败.
        answer("updateUserInfo", "{\"result\":0,\"desc\":\"失败\"}");
        type(sign, "et_content", "天天向上");
        click(sign, "tv_save");
        waitFor(() -> shown(sign, "请求失败"));
        // The latest dialog must be dismissed and the activity must not be finishing, so the user
        // can edit and save again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aNewRealNameIsSentKeptAndHandedBack() throws Exception {
        Activity name = editor(UserInfoUsernameActivity_.class, "username", "王芳");
        assertEquals("王芳", text(name, "et_content"));
        type(name, "et_content", "王小芳");
        click(name, "tv_save");
        assertEquals("王小芳", param(waitForRequest("updateUserInfo")).getString("username"));
        waitFor(name::isFinishing);
        assertEquals("王小芳", shadowOf(name).getResultIntent().getStringExtra("username"));
        // The new name is also stored under the teachername preference; it is read with an empty
        // default, so a missing value fails the check.
        assertEquals("王小芳", CommonUtil.getStringData(app, "teachername", ""));
    }

    static void pick(PopupWindow popup, int position) {
        ListView list = (ListView) popup.getContentView();
        // The list is measured and laid out at a fixed 500 by 1000, so it has a size when getView
        // builds the row at the given position and the row's click runs.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    @Test
    public void anAddressIsPickedFromTheProvinceAndCityListsAndSent() throws Exception {
        Activity address = editor(UserInfoAddressActivity_.class, "address", "");
        // With an empty address, saving before any pick shows 请选择省份, and opening the cities first
        // shows the province prompt.
        click(address, "tv_save");
        assertTrue(shown(address, "请选择省份"));
        click(address, "tv_city");
        assertTrue(shown(address, "你是哪个省的人呀？"));

        click(address, "tv_province");
        // Row 1 of the province list is 广东. Its city list then has two rows, with 深圳 at row 1.
        pick(shadowOf(app).getLatestPopupWindow(), 1);
        assertEquals("广东", text(address, "tv_province"));
        click(address, "tv_city");
        PopupWindow cities = shadowOf(app).getLatestPopupWindow();
        assertEquals(2, ((ListView) cities.getContentView()).getAdapter().getCount());
        pick(cities, 1);
        assertFalse(cities.isShowing());
        assertEquals("深圳", text(address, "tv_city"));
        type(address, "et_content", "南山区科技园");
        click(address, "tv_save");

        JSONObject param = param(waitForRequest("updateUserInfo"));
        // The codes are sent as province and city joined by a comma (44,4403), and the names come
        // back the same way in addressname (广东,深圳).
        assertEquals("44,4403", param.getString("addresscode"));
        assertEquals("南山区科技园", param.getString("address"));
        waitFor(address::isFinishing);
        assertEquals("广东,深圳", shadowOf(address).getResultIntent().getStringExtra("addressname"));
    }

    @Test
    public void choosingTheOtherSexSendsItAtOnce() throws Exception {
        // Starting with sex 1 checks the male radio and sends nothing; only a change sends a
        // request.
        Activity sex = editor(UserInfoSexActivity_.class, "sex", "1");
        assertTrue(((android.widget.RadioButton) view(sex, "radio_male")).isChecked());
        assertNull(backend.last("updateUserInfo"));
        click(sex, "radio_female");
        // Tapping the female radio sends sex 0 with no save tap. The test then waits on the result
        // code rather than on finishing.
        assertEquals("0", param(waitForRequest("updateUserInfo")).getString("sex"));
        waitFor(() -> shadowOf(sex).getResultCode() == Activity.RESULT_OK);
        assertEquals("0", shadowOf(sex).getResultIntent().getStringExtra("sex"));
    }
}
