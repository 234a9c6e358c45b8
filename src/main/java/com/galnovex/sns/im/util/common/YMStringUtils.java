/*
 * Two helpers for display and logging. initStyle colors the first match of a substring inside a
 * SpannableStringBuilder. toString(Object) turns any value into a flat string by dispatching on
 * its runtime type to overloads for arrays, maps, collections, throwables and threads. Those
 * overloads call back into toString(Object) for each element, so nested structures are rendered
 * recursively.
 */
package com.galnovex.sns.im.util.common;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.sollazo.util.StringUtils;

public class YMStringUtils {

  /**
   *    修改textview中部分字体带颜色
   *
   */
  public static SpannableStringBuilder initStyle(String fullString,String partString,int partRgbColor){
    SpannableStringBuilder builder = new SpannableStringBuilder(fullString);

    // Only the first occurrence is colored. For "hello world" with part "world", start is 6 and
    // end is 11.
    int start = fullString.indexOf(partString);
    int end = start + partString.length();
    // indexOf returns 0 for an empty part, so the start check alone would not reject it.
    if(start >= 0&& !StringUtils.isEmpty(partString)){
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(partRgbColor);
      builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return builder;
  }

  /**
   *    修改textview中部分字体带颜色
   *
   */
  public static SpannableStringBuilder initStyle(CharSequence fullString,String partString,int partRgbColor){
    SpannableStringBuilder builder = new SpannableStringBuilder(fullString);

    // The text is searched as a plain String, but spans already on a Spanned input are carried
    // into the builder.
    int start = fullString.toString().indexOf(partString);
    int end = start + partString.length();
    if(start >= 0&& !StringUtils.isEmpty(partString)){
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(partRgbColor);
      builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return builder;
  }


  /**
   * 判断字符串是否为单个非数字、非字母的字符
   */
  public static boolean notNumberOrLetter(String string) {
    // matches() must cover the whole input, so this is true only for a single character outside
    // ASCII letters and digits. "#" gives true, while "##" and "a" give false.
    String pattern = "[^a-zA-Z0-9]";

    if (string.matches(pattern)) {
      return true;
    } else {
      return false;
    }
  }

  public static String toString( Object msg){
    if(msg == null){
      return "";
    }else if(msg instanceof String){
      return (String)msg;
    }else if(msg.getClass().isArray()){
      // A primitive array is boxed element by element so it formats like an object array.
      if(!(msg instanceof Object[])){
        Object[] items = new Object[Array.getLength(msg)];
        for(int i=0;i<items.length;i++){
          items[i] = Array.get(msg, i);
        }
        return toString(items);
      }
      return toString((Object[]) msg);
    }else if(msg instanceof Map){
      return toString(( Map<?, ?>) msg);
    }else if(msg instanceof Collection){
      return toString(( Collection<?>) msg);
    }else if(msg instanceof Throwable){
      return toString( (Throwable)msg);
    }else if(msg instanceof Thread){
      return toString( (Thread)msg);
    }else{
      return msg.toString();
    }

  }

  /**
   * Elements are joined with commas and the trailing comma is cut. For example, {1, null, "a"}
   * gives "1,,a", and an empty or null array gives "".
   */
  public static String toString( Object[] msg){

    if(msg != null && msg.length > 0){
      StringBuilder builder = new StringBuilder();
      for(Object obj : msg){
        builder.append(toString(obj));
        builder.append(",");
      }
      return builder.substring(0, builder.length()-1);
    }

    return "";
  }

  /**
   * Each entry becomes "key = value;" plus CRLF, and the last separator is kept.
   */
  public static String toString( Map<?,?> msg){

    if(msg == null){
      return "";
    }

    StringBuilder builder = new StringBuilder();
    Set<?> entrys = msg.entrySet();
    for (Iterator iterator =  entrys.iterator(); iterator
        .hasNext();) {
      Map.Entry<?,?> entry = (Map.Entry<?,?>) iterator.next();
      builder.append( toString(entry.getKey()));
      builder.append(" = ");
      builder.append(toString(entry.getValue()));
      builder.append(";\r\n");
    }
    return builder.toString();
  }

  /**
   * Every element, including the last, is followed by ";", so ["a","b"] gives "a;b;".
   */
  public static String toString( Collection<?> msg){
    if(msg != null && msg.size() > 0){
      StringBuilder builder = new StringBuilder();
      for(Object obj : msg){
        builder.append(toString(obj));
        builder.append(";");
      }
      return builder.toString();
    }
    return "";
  }

  public static String toString(Throwable msg){

    if(msg == null){
      return "";
    }

    StringBuilder builder = new StringBuilder();
    int count = 0;
    // Walks the cause chain, printing each throwable and its frames. The count caps it at 10
    // links, so a long or looping chain still ends.
    while(msg != null && count < 10 ){
      count ++;
      builder.append(msg.toString());
      StackTraceElement[] trace = msg.getStackTrace();
      for(int i=0;i<trace.length;i++){
        builder.append("\r\n\tat " + trace[i]);
      }
      msg = msg.getCause();
    }

    return builder.toString();
  }

  /**
   * Thread.toString is followed by that thread's current stack as taken by getStackTrace.
   */
  public static String toString(Thread msg){

    if(msg == null){
      return "";
    }

    StringBuilder builder = new StringBuilder();

    if(msg != null){
      builder.append(msg.toString());
      StackTraceElement[] trace = msg.getStackTrace();
      for(int i=0;i<trace.length;i++){
        builder.append("\r\n\tat " + trace[i]);
      }
    }


    return builder.toString();
  }
}
