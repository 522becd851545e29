/*
 * Abstract text task that POSTs without setting an entity, sending the stored user id and push
 * registration id as two URL path segments. Both are read from UserSettings at construction, and
 * string concatenation turns a null id into the text null.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.NetworkTask;
import fi.brivevo.androidutilslib.task.TextTask;

public abstract class RegisterPushTask extends TextTask {
	public RegisterPushTask(WorkContext context) {
		super(context);

		UserSettings settings = UserSettings.get();
		setHttpMethod(NetworkTask.HttpMethod.POST);
		setBaseUrl("https://backend.dining.example/client/register_push/" + settings.getUserId() + "/" + settings.getPushRegistrationId());
	}
}
