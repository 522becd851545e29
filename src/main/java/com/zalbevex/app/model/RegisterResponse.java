/*
 * Result type of RegisterTask, carrying a single user id string.
 */
package com.zalbevex.app.model;

public class RegisterResponse {
	public String userId;
}
