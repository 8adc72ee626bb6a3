/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the checked exception of chat calls. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    public EaseMobException(String message) {
        super(message);
    }
}
