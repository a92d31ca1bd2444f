/*
 * Callbacks for the confirm dialog's three answers; Game stores each answer.
 */
package com.ixvonor.candyjewels;

public interface ConfirmInterface {
    public void download();
    public void later();
    public void no();
}
