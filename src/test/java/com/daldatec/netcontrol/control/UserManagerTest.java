package com.daldatec.netcontrol.control;

import static org.junit.Assert.assertEquals;

import com.daldatec.ContentServerTestBase;
import com.daldatec.netcontrol.control.action.LoginAction;
import com.daldatec.netcontrol.model.LoginUserDetail;

import org.junit.Test;

public class UserManagerTest extends ContentServerTestBase {
	/**
	 * This stays null until a callback runs; success stores 0, so a success is told apart from no
	 * answer.
	 */
	private Integer failureCode;

	@Test
	public void refusedLoginMapsServerCodeToAuthorizationFailure() throws Exception {
		// a device login without a device id: the server refuses it
		LoginAction.LoginInformation info = LoginAction.createLoginInformation();
		info.usertype = 8;
		info.username = "";
		ControlManagerEngine.getInstance(app).getUserManager().login(new LoginAction(info) {
			@Override
			public void success(Object token, LoginUserDetail object) {
				failureCode = 0;
			}

			@Override
			public void failure(Object token, int code, String message) {
				failureCode = code;
			}
		});
		// This returns after 15 s even with no callback; assertEquals then fails on null.
		waitFor(() -> failureCode != null);

		// retcode 10200 (>= 10200) becomes -905
		assertEquals(Integer.valueOf(-905), failureCode);
	}
}
