/*
 * One callback receiving a DimDialog, an OK flag, its type, a view and an object.
 */
package com.renredex.activemobile;

import android.view.View;

import com.renredex.cells.DimDialog;

public interface DimDialogDelegate {
    public void dimDialogDone(DimDialog dimDialog,Boolean isOK,DimDialog.DIALOG_TYPE dialogType,View root,Object metaObj);
}
