/*
 * One message as returned, with its sender, recipient, match id, text, and creation and send
 * dates.
 */
package com.syroro.matchmaster.model.response;

public class MessageResModel {
    public String created_date;
    public String sent_date;
    public String to;
    public String match_id;
    public String _id;
    public String from;
    public String message;
}
