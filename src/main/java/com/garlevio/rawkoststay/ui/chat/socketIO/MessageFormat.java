/*
 * Holds one chat message: the sender name, the text or image source, the type and a time string.
 * MessageAdapter reads these fields to choose a layout and to format the time.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO;

public class MessageFormat {
    private String Username;
    private String Message;
    private String Tipe;
    private String Time;

    /**
     * Values are stored without checks, but MessageAdapter needs username, type and time to be
     * non-null.
     */
    public MessageFormat(String username, String message, String tipe, String time){
        this.Username = username;
        this.Message = message;
        this.Tipe = tipe;
        this.Time = time;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getTipe() { return Tipe; }

    public void setTipe(String tipe) { this.Tipe = tipe;}

    public String getTime() {return Time;}

    public void setTime(String time) {this.Time = time;}

}
