package com.ixrovo.aidemedical.v7.entities.guide.v2;

import java.util.List;

/**
 * 导诊当前这一步：导诊医生要说的话、可选的选项、是否开放输入框及输入要求。
 */
public class OPMGuidingContextDTO {

    /*这一步的控件类型，用户自由输入的回答带上它*/
    public String controlType;
    /*导诊医生这一步说的话*/
    public List<OPMSentenceDTO> sentences;
    /*可选的选项，为空时没有选项*/
    public List<OPMChoiceDTO> choices;
    /*是否显示输入框*/
    public boolean showInputBox;
    /*输入框提示文字*/
    public String tips;
    /*输入文字须整体匹配的正则，为空不校验*/
    public String regex;
    /*不匹配时的提示*/
    public String regexToast;
}
