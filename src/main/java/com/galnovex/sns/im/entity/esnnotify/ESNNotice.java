/*
 * Serializable holder for a notice's display text and raw data string. It also has a static helper
 * that maps a notify-type string to a short bracketed label by prefix.
 */
package com.galnovex.sns.im.entity.esnnotify;

import java.io.Serializable;

public class ESNNotice implements Serializable {

  /**展现的文本*/
  private String displayText;

    /**
     * 通知的数据。
     */
  private String esndata;

    /**
     * 获取应用消息类型
     */
    public static String getAppNotifyMark(String notifyType){
        // Prefixes are tested top to bottom and the first match wins. For example, "task_done"
        // gives "[任务]", both "files…" and "box…" give "[文库]", and an unknown type gives "". A null
        // notifyType throws NullPointerException.
        if(notifyType.startsWith("task")){
            return "[任务]";
        } else if(notifyType.startsWith("apporval")){
            return "[快审]";
        } else if(notifyType.startsWith("project")){
            return "[项目]";
        } else if(notifyType.startsWith("calendar")){
            return "[日历]";
        } else if(notifyType.startsWith("schedule")){
            return "[日程]";
        } else if(notifyType.startsWith("toutiao")){
            return "[头条]";
        } else if(notifyType.startsWith("announce")){
            return "[公告]";
        } else if(notifyType.startsWith("files")|| notifyType.startsWith("box")){
            return "[文库]";
        } else if(notifyType.startsWith("talk")){
            return "[嘟嘟]";
        } else if(notifyType.startsWith("redpacket")){
            return "[红包]";
        }
        return "";
    }


  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }


  public String getEsndata() {
    return esndata;
  }

  public void setEsndata(String esndata) {
    this.esndata = esndata;
  }
}
