/*
 * Drains the local command queue to the backend on a fixed-rate timer. Each tick sends one batch,
 * but only when the database is open, something is pending, and a user and a domain are chosen.
 * The busy flag and pendingIds are guarded by the service's monitor and hold that batch until the
 * response callback marks it sent or releases it. activateSendingCommands must run before anything
 * is sent, and deactivateSendingCommands stops the timer and resets busy.
 */
package com.teamdev.projects.app.services.command;

import android.util.Log;
import android.util.Pair;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.RestoreAuthorizationCallback;
import com.teamdev.projects.app.services.RestoreAuthorizationResponseCallback;
import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.CommandMessageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommandSenderService {

  /**
   * Milliseconds between ticks, also used as the delay before the first tick.
   */
  public static final int INTERVAL = 200;
  /**
   * Maximum number of commands per batch; with 1, each request carries a single command.
   */
  public static final int COMMAND_PACK_SIZE = 1;

  private final CommandRepository commandRepository;

  private Timer timer;
  private TimerTask timerTask;

  private boolean active = false;
  /**
   * True while a batch is in flight; no new batch starts until the callback or deactivation clears
   * it.
   */
  private boolean busy = false;
  /**
   * Repository ids of the in-flight batch, used to mark exactly those commands as succeeded.
   */
  private List<String> pendingIds = new ArrayList<String>();

  public CommandSenderService(final CommandRepository commandRepository) {
    this.commandRepository = commandRepository;
  }

  public void activateSendingCommands() {
    Log.d(CommandSenderService.class.getSimpleName(), "Activating sending commands");
    // Runs on every call, even when already active, so completed commands are purged each time.
    commandRepository.clearCompleted();
    // The active flag keeps a repeated activation from starting a second timer.
    if (!active) {
      timer = new Timer();
      timerTask = new SendDataTimerTask();
      timer.scheduleAtFixedRate(timerTask, INTERVAL, INTERVAL);
      active = true;
    }
  }

  public void deactivateSendingCommands() {
    Log.d(CommandSenderService.class.getSimpleName(), "Deactivating sending commands");
    if (active) {
      timerTask.cancel();
      timer.cancel();
      active = false;
      // Resetting busy lets a later activation start sending without waiting for a response still
      // in flight.
      busy = false;
    }
  }

  private class SendDataTimerTask extends TimerTask {

    @Override
    public void run() {
      // The action is built and run at once, so the tick body executes inline on the timer's
      // background thread.
      new RestoreAuthorizationCallback.Action() {
        @Override
        public void proceed() {
          // This unsynchronized pre-check skips the lock cheaply while a batch is in flight; busy
          // is checked again inside the lock, because another thread may have changed it in
          // between.
          if (!busy) {
            synchronized (CommandSenderService.this) {
              if (commandRepository.getDatabaseManager().isDatabaseActive()) {
                if (!busy && commandRepository.getPendingCount() > 0 &&
                    ServiceManager.getInstance().getAuthenticationService().isCurrentUserChosen() &&
                    ServiceManager.getInstance().getDomainService().isCurrentDomainChosen()) {
                  // Set before the request is made, so later ticks skip until the response
                  // arrives.
                  busy = true;
                  final List<Pair<String, AbstractCommandMessage>> pendingCommands = commandRepository
                      .findPending(COMMAND_PACK_SIZE);
                  final List<AbstractCommandMessage> pendingMessages = new ArrayList<AbstractCommandMessage>();
                  for (Pair<String, AbstractCommandMessage> pendingCommand : pendingCommands) {
                    pendingIds.add(pendingCommand.first);
                    pendingMessages.add(pendingCommand.second);
                  }
                  // CommandSenderResponseCallback settles the batch when the backend answers; the
                  // nested action only resets state and marks nothing as sent.
                  BackendServiceProvider.getBackendService().invokeCommand(
                      ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                      new CommandMessageList(pendingMessages),
                      new CommandSenderResponseCallback(new RestoreAuthorizationCallback.Action() {
                        @Override
                        public void proceed() {
                          // Signed in again after a 401: the batch is still pending, so the next
                          // tick sends it.
                          pendingIds.clear();
                          busy = false;
                        }
                      }));
                }
              } else {
                Log.e(SendDataTimerTask.class.getSimpleName(),
                    "Database is already closed or was not inited yet. No operations available");
              }
            }
          }
        }
      }.proceed();
    }
  }

  /**
   * Settles the in-flight batch once the backend answers; success and failure both re-check busy
   * under the lock, so a batch already released by deactivation is not touched again.
   */
  private class CommandSenderResponseCallback extends RestoreAuthorizationResponseCallback {

    public CommandSenderResponseCallback(final RestoreAuthorizationCallback.Action action) {
      super(action);
    }

    @Override
    public void success(Response response) {
      Log.d(CommandSenderService.class.getSimpleName(), "SUCCESS : " + pendingIds.get(0));
      if (busy) {
        synchronized (CommandSenderService.this) {
          if (busy) {
            // Marks exactly the ids gathered for this batch; clearing them right after keeps them
            // out of the next batch.
            commandRepository.succeedAll(pendingIds);
            pendingIds.clear();
            busy = false;
          }
        }
      }
    }

    @Override
    public void failureAction(RetrofitError error) {
      Log.d(CommandSenderService.class.getSimpleName(), "FAIL : " + pendingIds.get(0));
      if (busy) {
        synchronized (CommandSenderService.this) {
          if (busy) {
            Log.e(CommandSenderService.class.getSimpleName(),
                "Sending commands failed: " +
                    (error.getCause() != null ? error.getCause().toString() : "null cause") + " " +
                    (error.getResponse() != null ? error.getResponse().getStatus() : "null response") + " : " +
                    error.getMessage());
            // On a server error (5xx) the commands are marked as sent so they are not retried
            if (error.getResponse() != null && (error.getResponse().getStatus() / 100) == 5) {
              // Integer division maps statuses 500 to 599 onto 5: 503 / 100 = 5 marks the batch as
              // sent, while 404 / 100 = 4 leaves it pending.
              commandRepository.succeedAll(pendingIds);
            }
            // busy is cleared after any failure, so the next tick may try again. Non-5xx batches
            // are still pending in the repository and are read again from there.
            pendingIds.clear();
            busy = false;
          }
        }
      }
    }
  }
}
