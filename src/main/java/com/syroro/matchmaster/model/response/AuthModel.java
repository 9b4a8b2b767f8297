/*
 * Authentication reply holding a status, a new-user flag and an api token, or an error code with
 * its message.
 */
package com.syroro.matchmaster.model.response;

public class AuthModel {
  public Meta meta;
  public AuthData data;
  public Error error;

  public class Meta {
    public int status;
  }

  public class AuthData {
    public boolean is_new_user;
    public String api_token;
  }

  public class Error {
    public int code;
    public String message;
  }

}
