/*
 * Stand-in for the Getui push SDK's command result, written for the app's DemoIntentService: only the parameter type
 * of GTIntentService.onReceiveCommandResult. No push cloud sends command results here, and nothing reads one.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
