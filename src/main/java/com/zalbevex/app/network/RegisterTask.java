/*
 * Abstract object task that POSTs the caller's birth year and gender plus the app platform,
 * yielding a RegisterResponse. The request body is built and attached in the constructor, so each
 * instance sends exactly the values it was created with.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.model.RegisterResponse;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.JsonObjectTask;
import fi.brivevo.androidutilslib.task.NetworkTask;

public abstract class RegisterTask extends JsonObjectTask<RegisterResponse> {
	private static class RegisterInfo {
		public int birthYear;
		public String gender;
		public String platform;
	}

	public RegisterTask(WorkContext context, int birthYear, String gender) {
		super(context, RegisterResponse.class);
		
		setBaseUrl("https://backend.dining.example/client/register");
		setHttpMethod(NetworkTask.HttpMethod.POST);

		RegisterInfo info = new RegisterInfo();
		info.birthYear = birthYear;
		info.gender = gender;
		// Platform comes from BatronConfig rather than the caller, so every registration reports
		// the same platform value.
		info.platform = BatronConfig.PLATFORM;
		setJsonEntity(info);
	}
}
