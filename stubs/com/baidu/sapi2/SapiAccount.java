// Stands in for the Baidu SAPI account record (not part of this build): the signed-in user's fields.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String email;
    public String bduss;
}
