/*
 * Request body carrying only the text of a message to send.
 */
package com.syroro.matchmaster.model.request;

public class MessageReqModel {
  public String message;

  public MessageReqModel(String message) {
    this.message = message;
  }
}
