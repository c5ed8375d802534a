/*
 * Holds PDF protection settings: a mode, user and owner passwords, and an int bit mask of
 * permissions. The bits 0x1, 0x2, 0x4 and 0x8 are tested by the has methods and cleared by the
 * matching set methods. Those set methods AND the mask with a complement, so all other bits are
 * kept.
 */
package com.lanrarix.vault.model.option;

public class PDFSecurity {
    public final static int SETTINGS_from_profile = 0;
    public final static int SETTINGS_from_api = 1;

    private int mode = SETTINGS_from_profile;
    private String userpassword = null;
    private String ownerpassword = null;
    /**
     * -1 has every bit set, so all four has methods report true until a bit is cleared.
     */
    private int permission = -1;

    public void setMode(int val){
        this.mode = val;
    }

    public int getMode(){
        return this.mode;
    }

    public void setUserpassword(String val){
        this.userpassword = val;
    }

    public String getUserpassword(){
        return this.userpassword;
    }

    public void setOwnerpassword(String val){
        this.ownerpassword = val;
    }

    public String getOwnerpassword(){
        return this.ownerpassword;
    }

    public void setPermission(int val){
        this.permission = val;
    }

    public int getPermission(){
        return this.permission;
    }

    public void setPermissionAll(){
        permission = -1;
    }

    public void setPermissionNone(){
        // ~0xf clears only the four low bits that the has methods test, so all four report false
        // while the higher bits stay set.
        permission = ~(0xf);
    }

    public void setPermissionPrint(boolean haspermission){
        int newperm = 0xffffffff;
        if (haspermission) {
            newperm = 0xffffffff;
        }else{
            // With false the mask is ANDed with ~0x1, so a permission of -1 becomes -2 and
            // hasPermissionPrint then returns false. With true it is ANDed with all ones and stays
            // as it is.
            newperm = ~(0x1);
        }

        permission = permission & newperm;
    }

    public boolean hasPermissionPrint(){
        int val = 0x1;
        // The result depends only on this one bit; the other bits have no effect.
        return (permission & val) == val;
    }

    public void setPermissionModifyContents(boolean haspermission){
        int newperm = 0xffffffff;
        if (haspermission) {
            newperm = 0xffffffff;
        }else{
            newperm = ~(0x2);
        }

        permission = permission & newperm;
    }

    public boolean hasPermissionModifyContents(){
        int val = 0x2;
        return (permission & val) == val;
    }

    public void setPermissionCopy(boolean haspermission){
        int newperm = 0xffffffff;
        if (haspermission) {
            newperm = 0xffffffff;
        }else{
            newperm = ~(0x4);
        }

        permission = permission & newperm;
    }

    public boolean hasPermissionCopy(){
        int val = 0x4;
        return (permission & val) == val;
    }

    public void setPermissionAddModify(boolean haspermission){
        int newperm = 0xffffffff;
        if (haspermission) {
            newperm = 0xffffffff;
        }else{
            newperm = ~(0x8);
        }

        permission = permission & newperm;
    }

    public boolean hasPermissionAddModify(){
        int val = 0x8;
        return (permission & val) == val;
    }
}
