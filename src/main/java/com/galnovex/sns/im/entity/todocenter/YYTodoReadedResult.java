package com.galnovex.sns.im.entity.todocenter;

/**
 * The reply to marking to-dos read (REST), handed to the caller as parsed. No member of it is read
 * here.
 */
public class YYTodoReadedResult {
}
