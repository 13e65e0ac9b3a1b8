package com.daldatec.netcontrol.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.daldatec.ContentServerTestBase;
import com.daldatec.netcontrol.control.action.LoginAction;
import com.daldatec.netcontrol.model.LoginUserDetail;

import org.junit.Test;

public class UserManagerTest extends ContentServerTestBase {
	private LoginUserDetail detail;
	private Integer failureCode;

	private void login(String username, String password) throws Exception {
		LoginAction.LoginInformation info = LoginAction.createLoginInformation();
		info.usertype = 1;
		info.username = username;
		info.password = password;
		ControlManagerEngine.getInstance(app).getUserManager().login(new LoginAction(info) {
			@Override
			public void success(Object token, LoginUserDetail object) {
				detail = object;
			}

			@Override
			public void failure(Object token, int code, String message) {
				failureCode = code;
			}
		});
		waitFor(() -> detail != null || failureCode != null);
	}

	@Test
	public void accountLoginGivesTheUser() throws Exception {
		login("driver", "road2026");

		assertNull(failureCode);
		assertNotNull(detail);
		assertEquals(20, detail.getUser().mUserId);
		assertEquals("Driver", detail.getUser().mNickName);
	}

	@Test
	public void refusedLoginMapsServerCodeToAuthorizationFailure() throws Exception {
		login("driver", "wrong");

		assertNull(detail);
		// retcode 10201 (>= 10200) becomes -905
		assertEquals(Integer.valueOf(-905), failureCode);
	}
}
