package com.solnolin.supervisor.activity;

import com.solnolin.washer.NotificationForWasher;

/**
 * The supervisor's notifications: the same screen as the washer's (the signed-in employee's
 * notifications; a row opens its detail).
 */
public class NotificationForSupervisor extends NotificationForWasher {
}
