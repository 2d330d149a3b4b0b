/*
 * Dialog operations an implementer provides: text dialogs, text dialogs with an extra option
 * string, list dialogs built from one, two or three InformationAdapter lists, edit dialogs and a
 * voice recorder dialog. Overloads extend one another with more parameters: a REQUEST_CODE, a from
 * value, a hideTitle flag, an animation flag and custom OK and cancel texts.
 */
package com.telrenix.Tool.Interface;

import com.telrenix.Tool.Adpater.Information.InformationAdapter;

public interface DialogOperateInterface {
    public void showTextDialog(String title,String content);
    /**
     * The three-list form takes one check position per adapter, matched by number, plus a title
     * and a REQUEST_CODE.
     */
    public void showListDialog(  InformationAdapter informationAdapter1,InformationAdapter informationAdapter2,InformationAdapter informationAdapter3,String title,int checkPosition1,int checkPosition2,int checkPosition3,int REQUEST_CODE);
    /**
     * Edit dialogs take an int editFlag; later overloads add starting text and a notNull flag.
     */
    public void showEditDialog(String title,int editFlag);
    public void showEditDialog(String title,int editFlag,String text);
    public void showEditDialog(String title,int editFlag,String text,boolean notNull);
    public void showTextDialog(String title,String content,int REQUEST_CODE);
    public void showTextDialog(String title,String content,int REQUEST_CODE,int from);
    public void showListDialog(InformationAdapter informationAdapter,String title,int checkPosition,int REQUEST_CODE);
    public void showListDialog( InformationAdapter informationAdapter1, InformationAdapter informationAdapter2,String title,int checkPosition1,int checkPosition2,int REQUEST_CODE);
    public void showTextDialogWitchOption(String title,String content,String option,int REQUEST_CODE);
    public void showTextDialogWitchOption(String title,String content,String option,int REQUEST_CODE,int from);
    public void showTextDialog(String title,String content,int REQUEST_CODE,int from,boolean hideTitle);
    public void showTextDialogWitchOption(String title,String content,String option,int REQUEST_CODE,int from,boolean hideTitle);
    public void showTextDialog(String title,String content,int REQUEST_CODE,int from,boolean hideTitle,boolean withAnimation);
    public void showTextDialog(String title,String content,int REQUEST_CODE,int from,boolean hideTitle,boolean withAnimation,String okText,String cancelText);
    public void showVoiceRecorderDialog();
}
