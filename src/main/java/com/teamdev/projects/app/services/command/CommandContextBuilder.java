/*
 * Assembles the context attached to outgoing commands: the authenticated user, the current domain,
 * the device clock time and a client descriptor made of the phone type and the app version. init
 * reads the version from integer resources once, and getCommandContext reuses it on every call.
 */
package com.teamdev.projects.app.services.command;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.commands.ClientMessage;
import com.teamdev.projects.wire.api.commands.CommandContextMessage;

import java.util.Calendar;

public class CommandContextBuilder {

  private static final ClientMessage.Type CLIENT_TYPE = ClientMessage.Type.ANDROID_PHONE;
  /**
   * Stays null until init runs, so a context built before then carries a client with a null
   * version.
   */
  private static ClientMessage.CodeVersion CLIENT_VERSION;

  public static void init() {
    CLIENT_VERSION = new ClientMessage.CodeVersion(
        ResourceUtil.getInteger(R.integer.version_major),
        ResourceUtil.getInteger(R.integer.version_minor),
        ResourceUtil.getInteger(R.integer.version_patch),
        ResourceUtil.getInteger(R.integer.version_build)
    );
  }

  public static CommandContextMessage getCommandContext() {
    return new CommandContextMessage.Builder()
        .actor(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
        .domain(ServiceManager.getInstance().getDomainService().getCurrentDomain())
        .clientTime(Calendar.getInstance().getTimeInMillis())
        .client(new ClientMessage(CLIENT_TYPE, CLIENT_VERSION))
        .build();
  }
}
