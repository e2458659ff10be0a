/*
 * Groups terminals under their groups for two screens and posts the result on the default
 * EventBus. formatGroupingData walks the groups in order, finds each group's terminals through the
 * endpoint relation list and builds one list per group with status 1 and 2 terminals in front and
 * status 0 ones at the back, storing the count of front entries as a group's online number.
 * Terminals linked to no group are added to the last group's list. type 0 posts
 * FormatGroupDataEvent and any other value posts FormatSelectGroupDataEvent, both carrying the
 * groups and the index-aligned lists.
 */
package com.branevia.ipbroadcast.channels;

import android.util.Log;

import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.FormatSelectGroupDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 分组对象与终端集合关联
 */
public class TerminalControl {

    /**
     * 格式化分组数据
     *
     * @param type              0：终端页 1：选择终端页
     * @param groupArrayBeans   分组集合
     * @param endpointArrayBean 终端与分组关联集合
     * @param terminalBeanList  终端集合
     */
    public static void formatGroupingData(int type, List<GroupArrayBean> groupArrayBeans, List<EndpointArrayBean> endpointArrayBean, List<TerminalBean> terminalBeanList) {
        // One terminal list per group, in the same order as groupArrayBeans.
        List<List<TerminalBean>> allTerminalLists = new ArrayList<>();
        // Starts with every terminal, and each terminal matched to a group is removed, so after
        // the loop only ungrouped terminals remain. terminalBeanList is copied before any check,
        // so it must not be null.
        List<TerminalBean> copyTerminalBeanList = new ArrayList<>(terminalBeanList);
        Log.i("Jifesfsfsefsefse", "=====" + endpointArrayBean + "====" + (endpointArrayBean != null && endpointArrayBean.size() > 0));

        // 将 分组集合与终端集合 做关联
        if (groupArrayBeans != null && groupArrayBeans.size() > 0) {
            for (int i = 0; i < groupArrayBeans.size(); i++) {
                int dataNum = 0;
                List<TerminalBean> terminalLists = new ArrayList<>();
                GroupArrayBean groupArrayBean = groupArrayBeans.get(i);

                // With no relations or no terminals, every group gets an empty list; with
                // terminals but no relations, all of them later land in the last group.
                if (endpointArrayBean != null && endpointArrayBean.size() > 0 && terminalBeanList.size() > 0) {
                    for (EndpointArrayBean eachEndpointArrayBean : endpointArrayBean) {
                        if (groupArrayBean.getGroupID() == eachEndpointArrayBean.getGroupID()) {
                            for (TerminalBean eachTerminalBean : terminalBeanList) {
                                if (eachEndpointArrayBean.getEndpointID() == eachTerminalBean.getEndpointID()) {
                                    // A terminal linked to two groups is added to both lists and
                                    // counted in both.
                                    dataNum = setOnlineOrOffLineNum(terminalLists, dataNum, eachTerminalBean);
                                    copyTerminalBeanList.remove(eachTerminalBean);
                                }
                            }
                        }
                    }
                }

                // 将未分组的数据添加到最后一个集合
                if (i == groupArrayBeans.size() - 1) {
                    // When some terminals belong to no group, the last group's entry also takes
                    // those leftovers. Its online count continues from dataNum, which already
                    // holds that group's own count.
                    if (copyTerminalBeanList.size() > 0) {
                        Log.i("Jfiessgdffsdfsfs", "=====");
                        GroupArrayBean unGroupBean = groupArrayBeans.get(groupArrayBeans.size() - 1);
                        // Copies the last group's own list and adds the leftovers to it. For
                        // example, own list [A online, B offline] with count 1 plus leftovers C
                        // online and D offline gives [C, A, B, D] and count 2.
                        List<TerminalBean> unGroUpTerminalBeans = new ArrayList<>(terminalLists);
                        for (TerminalBean eachTerminalBean : copyTerminalBeanList) {
                            dataNum = setOnlineOrOffLineNum(unGroUpTerminalBeans, dataNum, eachTerminalBean);
                        }
                        unGroupBean.setGroupOnlineNum(dataNum);
                        allTerminalLists.add(unGroUpTerminalBeans);
                    } else {
                        allTerminalLists.add(terminalLists);
                    }
                } else {
                    groupArrayBean.setGroupOnlineNum(dataNum);
                    allTerminalLists.add(terminalLists);
                }
            }

            // 发送事件源
            if (type == 0) {
                EventBus.getDefault().post(new FormatGroupDataEvent(groupArrayBeans, allTerminalLists));
            } else {
                EventBus.getDefault().post(new FormatSelectGroupDataEvent(groupArrayBeans, allTerminalLists));
            }
        }
    }

    /**
     * Status 0 is appended at the end without counting; status 1 or 2 is inserted at index 0 and
     * adds one to dataNum; any other status is neither added nor counted. Front insertion reverses
     * order: online A then online B gives [B, A].
     */
    public static int setOnlineOrOffLineNum(List<TerminalBean> terminalBeans, int dataNum, TerminalBean terminalBean) {
        int status = terminalBean.getStatus();
        // 离线
        if (status == 0) {
            // 将离线数添加到最后
            terminalBeans.add(terminalBean);
        } else if (status == 1) {
            dataNum++;
            // 将在线数添加到首位
            terminalBeans.add(0, terminalBean);
        } else if (status == 2) {
            dataNum++;
            // 将在线数添加到首位
            terminalBeans.add(0, terminalBean);
        }
        return dataNum;
    }

    /**
     * Counts only status 2, which goes to the front; status 0 is appended uncounted, and status 1
     * or any other value is left out of the list.
     */
    public static int setBusyNum(List<TerminalBean> terminalBeans, int dataNum, TerminalBean terminalBean) {
        int status = terminalBean.getStatus();
        // 离线
        if (status == 0) {
            // 将离线数添加到最后
            terminalBeans.add(terminalBean);
        }
        if (status == 2) {
            dataNum++;
            // 将在线数添加到首位
            terminalBeans.add(0, terminalBean);
        }
        return dataNum;
    }

}
