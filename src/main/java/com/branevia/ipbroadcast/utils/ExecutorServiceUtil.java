/*
 * Holds one static executor per background job and hands it out on request. Each single-thread
 * getter first shuts down the executor it held and then creates a fresh one, so a caller always
 * gets a new executor, while the old one only finishes tasks already queued. The close methods
 * shut an executor down and clear its field, so the next getter call starts clean. The heartbeat
 * scheduler works differently: it is created once and reused until
 * closeUdpHeartbeatExecutorService clears it.
 */
package com.branevia.ipbroadcast.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程池控制
 */

public class ExecutorServiceUtil {

     /**
      * Each field holds at most one live executor: getters replace it and close methods set it to
      * null.
      */
     private static ExecutorService chooseTerminalExecutorService;
     private static ExecutorService searchTerminalExecutorService;
     private static ExecutorService selectTerminalExecutorService;

    private static ExecutorService waveExecutorService;
    private static ExecutorService updateGroupSelectExecutorService;

    private static ExecutorService channelInterruptExecutorService;
    private static ExecutorService playTaskControlExecutorService;
    private static ScheduledExecutorService udpKeepHeartbeatExecutorService;

     /**
      * Unlike the other getters, this one reuses the existing scheduler, so repeated calls share
      * one thread and its scheduled tasks.
      */
     public static ScheduledExecutorService getUdpKeepHeartbeatExecutorService() {
          if(udpKeepHeartbeatExecutorService == null){
               udpKeepHeartbeatExecutorService = Executors.newScheduledThreadPool(1);
          }
          return udpKeepHeartbeatExecutorService;
     }

     /**
      * 切换终端
      */
     public static ExecutorService getChooseTerminalExecutorService() {
             // Shutting down the previous executor stops it accepting work but lets queued tasks
             // finish. A caller still holding the old reference gets a RejectedExecutionException
             // if it submits more.
             closeChooseTerminalExecutorService();
        chooseTerminalExecutorService = Executors.newSingleThreadExecutor();
        return chooseTerminalExecutorService;
     }


     /**
      * 搜索终端
      */
     public static ExecutorService getSearchTerminalExecutorService() {
             closeSearchTerminalExecutorService();
        searchTerminalExecutorService = Executors.newSingleThreadExecutor();
        return searchTerminalExecutorService;
     }

     /**
      * 主页列表选择终端
      */
     public static ExecutorService getSelectTerminalExecutorService() {
             closeSelectTerminalExecutorService();
        selectTerminalExecutorService = Executors.newSingleThreadExecutor();
        return selectTerminalExecutorService;
     }

     /**
      * 水波纹动画
      */
     public static ExecutorService getSelectWaveExecutorService() {
          // Same replace-then-create pattern; the ripple animation also closes this executor when
          // it stops.
          closeWaveExecutorService();
          waveExecutorService = Executors.newSingleThreadExecutor();
          return waveExecutorService;
     }

     /**
      * 修改分组
      */
     public static ExecutorService getUpdateGroupSelectExecutorService() {
          closeUpdateGroupSelectExecutorService();
          updateGroupSelectExecutorService = Executors.newSingleThreadExecutor();
          return updateGroupSelectExecutorService;
     }

     /**
      * 通道中断
      */
     public static ExecutorService getChannelInterruptExecutorService() {
          closeChannelInterruptExecutorService();
          channelInterruptExecutorService = Executors.newSingleThreadExecutor();
          return channelInterruptExecutorService;
     }

     /**
      *PlayTaskControl
      */
     public static ExecutorService getPlayTaskControlExecutorService() {
          closePlayTaskControlExecutorService();
          playTaskControlExecutorService = Executors.newSingleThreadExecutor();
          return playTaskControlExecutorService;
     }

     public static void closeUdpHeartbeatExecutorService(){
          // Only a scheduler that is still running is shut down and cleared. With the default
          // policy, shutdown cancels periodic tasks, while one-shot delayed tasks already
          // scheduled still run.
          if(udpKeepHeartbeatExecutorService != null && !udpKeepHeartbeatExecutorService.isShutdown()){
               udpKeepHeartbeatExecutorService.shutdown();
               udpKeepHeartbeatExecutorService = null;
          }
     }

     public static void closeChooseTerminalExecutorService(){
          // A null field means there is nothing to close, so calling this twice, or before the
          // getter, does nothing.
          if(chooseTerminalExecutorService != null){
               chooseTerminalExecutorService.shutdown();
               chooseTerminalExecutorService = null;
          }
     }

     public static void closeSearchTerminalExecutorService(){
          if(searchTerminalExecutorService != null){
               searchTerminalExecutorService.shutdown();
               searchTerminalExecutorService = null;
          }
     }

     public static void closeSelectTerminalExecutorService(){
          if(selectTerminalExecutorService != null){
               selectTerminalExecutorService.shutdown();
               selectTerminalExecutorService = null;
          }
     }

     public static void closeUpdateGroupSelectExecutorService(){
          if(updateGroupSelectExecutorService != null){
               updateGroupSelectExecutorService.shutdown();
               updateGroupSelectExecutorService = null;
          }
     }

     public static void closeWaveExecutorService(){
          if(waveExecutorService != null){
               waveExecutorService.shutdown();
               waveExecutorService = null;
          }
     }

     public static void closeChannelInterruptExecutorService(){
          if(channelInterruptExecutorService != null){
               channelInterruptExecutorService.shutdown();
               channelInterruptExecutorService = null;
          }
     }

     public static void closePlayTaskControlExecutorService(){
          if(playTaskControlExecutorService != null){
               playTaskControlExecutorService.shutdown();
               playTaskControlExecutorService = null;
          }
     }


}
