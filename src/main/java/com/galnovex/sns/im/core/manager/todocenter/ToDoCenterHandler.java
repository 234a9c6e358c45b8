package com.galnovex.sns.im.core.manager.todocenter;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.util.CacheUtil;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待办中心Handler
 */

public class ToDoCenterHandler extends PacketHandler {

    /**
     * REST layer that every server call in this class goes through.
     */
    private ToDoCenterRestHandler centerRestHandler = new ToDoCenterRestHandler();
    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    public static final ToDoCenterHandler instance = new ToDoCenterHandler();

    private ToDoCenterHandler() {
    }

    public static ToDoCenterHandler getInstance() {
        return instance;
    }

    /**
     * Name of the synthetic first tab, also used as its zh-CN and zh-TW labels.
     */
    public static final String TODO_TYPE_KEY_ALL = "全部";

    /**
     * 获取增量的数据并写入数据库，之后刷新标签缓存
     */
    public void getTodoIncrementalData() {
        // Only success is handled, and there is no caller callback to report to, so a failed fetch
        // leaves the database and the cached tabs as they were.
        centerRestHandler.getTodoIncrementalData(YYIMSettings.getInstance().getTodoIncrementalTs(), new YYIMSimpleCallBack<YYToDoList>() {
            @Override
            public void onSuccess(YYToDoList result) {
                // Items are saved before the tab request is started, so the tabs are refreshed
                // only after the new items are stored.
                YYIMChatDBUtil.batchUpdateOrInsertTodoData(result);
                getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
                    @Override
                    public void onSuccess(YYTodoType result) {
                        updateTab(result);
                    }
                });
            }
        });
    }

    /**
     * A null response or a null tab list leaves the previous cache untouched, so an empty answer
     * never clears the tabs. The cast requires the list object to be Serializable.
     */
    private void updateTab(YYTodoType todoType) {
        if (todoType != null && todoType.getResult() != null) {
            CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put(JUMPHelper.getTagByUserMark("todo_tabs"), (Serializable) todoType.getResult());
        }
    }

    /**
     * 获取某一个开始时间的历史数据
     *
     * @param ts
     * @param pageNum
     * @param yyimCallBack
     */
    public void getTodoHistoryData(final long ts, final int pageNum, final int todoState, final YYIMCallBack<YYTodoHistory> yyimCallBack) {
        // On success, the database write and the caller's callback both run on a pool thread, in
        // that order. The caller is therefore notified only after the page is stored. Errors are
        // forwarded directly.
        centerRestHandler.getTodoHistoryData(ts, pageNum, todoState, new YYIMSimpleCallBack<YYTodoHistory>() {
            @Override
            public void onSuccess(final YYTodoHistory result) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        YYIMChatDBUtil.batchUpdateOrInsertTodoData(result);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(result);
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });
    }

    /**
     * 获取 Tab标签
     *
     * @param yyimCallBack
     */
    public void getTodoType(final YYIMCallBack<YYTodoType> yyimCallBack) {
        // Only relays the result and does not cache it; callers that want the cache refreshed pass
        // the result to updateTab.
        centerRestHandler.getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
            @Override
            public void onSuccess(YYTodoType result) {
                if (null != yyimCallBack) {
                    yyimCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (null != yyimCallBack) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });
    }

    /**
     * Returns null when nothing is cached. The unchecked cast relies on the entry holding the list
     * written by updateTab.
     */
    public List<YYTodoType.ResultBean> getTodoTypes() {
        Object retObj = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).getAsObject(JUMPHelper.getTagByUserMark("todo_tabs"));
        if (retObj == null) {
            return null;
        }
        return (List<YYTodoType.ResultBean>) retObj;
    }


    /**
     * Never returns null. With no cached tabs the result is just [All]; cached tabs [A, B] give
     * [All, A, B].
     */
    public List<YYTodoType.ResultBean> getTodoTypesWithAll() {
        List<YYTodoType.ResultBean> todoTypes = ToDoCenterHandler.getInstance().getTodoTypes();
        if (todoTypes == null) {
            todoTypes = new ArrayList<>();
        }
        YYTodoType.ResultBean all = new YYTodoType.ResultBean();
        all.setTypeName(TODO_TYPE_KEY_ALL);
        // The English label is "All"; both Chinese labels reuse the constant.
        YYTodoType.ResultBean.I18nBean i18nBean = new YYTodoType.ResultBean.I18nBean();
        i18nBean.setZhTW(TODO_TYPE_KEY_ALL);
        i18nBean.setEnUS("All");
        i18nBean.setZhCN(TODO_TYPE_KEY_ALL);
        all.setI18n(i18nBean);
        todoTypes.add(0, all);
        return todoTypes;
    }

    /**
     * 从数据库中获取最新的待办中心items
     *
     * @return
     */
    public List<YYTodoItem> getTodoItems(String key, int pageNum, int pageSize, int state) {
        // Paging and filtering are left entirely to the database query.
        return YYIMChatDBUtil.getTodoItems(key, pageNum, pageSize, state);
    }

    /**
     * Takes the first row of the query as the latest item and attaches counters to it. newCount is
     * attached only when positive. A positive allCount is raised to at least the number of rows
     * fetched: allCount 3 with 5 rows stores 5, and allCount 8 with 5 rows stores 8. With no rows,
     * an empty YYTodoItem is returned instead of null.
     */
    public YYTodoItem getLastTodoItemFromDb(int allCount, int newCount) {
        List<YYTodoItem> todoItems = getTodoItems("", 0, -1, 0);
        YYTodoItem lastTodoItem;
        if (todoItems != null && todoItems.size() > 0) {
            lastTodoItem = todoItems.get(0);
            if (newCount > 0) {
                lastTodoItem.setExtendValue("newCount", newCount);
            }
            if (allCount > 0) {
                allCount = allCount < todoItems.size() ? todoItems.size() : allCount;
                lastTodoItem.setExtendValue("todoCount", allCount);
            }
            return lastTodoItem;
        } else {
            return new YYTodoItem();
        }
    }

    /**
     * 获取待办中心最后一条消息
     */
    public YYTodoItem getLastTodoItem() {
        // Key is "last_todo_item" plus the user id, a different scheme from the getTagByUserMark
        // key used for the tabs. Returns null when nothing is stored.
        Object retObj = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).getAsObject("last_todo_item" + YYIMSessionManager.getInstance().getUserId());
        if (retObj != null) {
            return (YYTodoItem) retObj;
        }
        return null;
    }

    public boolean hasTodoItem() {
        // The newest stored item; none means there are no items.
        YYTodoItem todoItem = YYIMChatDBUtil.getLastTodoItems();
        if (todoItem == null) {
            return false;
        }
        return true;
    }

    public List<YYTodoItem> getTodoItemsByKey(String key, int pageNum) {
        // Delegates to the two-argument database query with the same key and page number.
        return YYIMChatDBUtil.getTodoItems(key, pageNum);
    }

    /**
     * 待办中心全部已读
     */
    public void sendTodoReaded(final YYIMCallBack<YYTodoReadedResult> yyimCallBack) {
        // Runs entirely on a pool thread. The newest item's create time bounds the local update.
        // The read state checked afterwards comes from the object loaded before that update, so it
        // still reflects the old state. The caller's callback is invoked only when the server
        // request is made. With no items, or with the newest item already read, it is never
        // called.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYTodoItem maxTsItem = YYIMChatDBUtil.getTodoOfMaxTs();
                if (maxTsItem != null) {
                    YYIMChatDBUtil.batchUpdateTodoReadStates(maxTsItem.getCreateTime(), true);
                    if (maxTsItem.getReadState() == 0) {
                        //发送性接口
                        centerRestHandler.sendTodoReaded(maxTsItem.getCreateTime(), yyimCallBack);
                    }

                }
            }
        });

    }

    /**
     * 单个待办中心已读
     */
    public void sendItemTodoReaded(final YYTodoItem mtodoItem, String accessToken) {
        // Uses the item's four identifiers and the caller's access token rather than a session
        // token.
        centerRestHandler.signOneReaded(mtodoItem.getQzId(), mtodoItem.getAppId(), mtodoItem.getUserId(), mtodoItem.getBusinessKey(), accessToken, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // After the server accepts the request, the item is written to the database on a
                // pool thread, with its fields as the caller passed them.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mtodoItem != null) {
                            YYIMChatDBUtil.UpdateOrInsertTodoItem(mtodoItem);
                        }
                    }
                });
            }

            // Failures are dropped, and the database is left unchanged.
            @Override
            public void onError(int code, String desc) {
            }
        });
    }


    /**
     * Nothing is monitored, so both monitor hooks are no-ops.
     */
    @Override
    public void monitor() {

    }

    @Override
    public void cancelMonitor() {
    }


    /**
     * Variant of getTodoIncrementalData that takes an explicit user id and access token, and
     * reports to the caller.
     */
    public void getTodoIncrementalDataNew(String userId, String accessToken, final YYIMCallBack<Boolean> yyimCallBack) {
        centerRestHandler.getTodoIncrementalDataNew(userId, YYIMSettings.getInstance().getTodoIncrementalTs(), accessToken, new YYIMSimpleCallBack<YYToDoList>() {
            @Override
            public void onSuccess(YYToDoList result) {
                final YYToDoList mresult = result;
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The store runs on a pool thread before the tab refresh is started.
                        YYIMChatDBUtil.batchUpdateOrInsertTodoData(mresult);
                        getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
                            @Override
                            public void onSuccess(YYTodoType result) {
                                updateTab(result);
                            }
                        });
                        // Success is reported right after the database write; the tab request is
                        // not awaited, so the cached tabs may still be the old ones.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(true);
                        }

                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, desc);
                }
            }
        });
    }

}
