/*
 * Packs a command's category and its specific type into one int, and unpacks that int again to
 * post events. extractTypeId multiplies the category ordinal by CATEGORY_WEIGHT and adds the type
 * ordinal, and extractTextParam picks the text that goes with the command. notify splits such an
 * int back apart and posts an event on the ServiceManager event bus. Only a task-creation command
 * leads to an event.
 */
package com.teamdev.projects.db.repositories.util;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.services.TaskServiceEvent;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.TaskCommandMessage;

public class CommandUtil {

    private CommandUtil() {
        // prevent instantiation
    }

    public static void notify(int commandTypeOrdinal, String textParam) {
        final AbstractCommandMessage.Type commandCategory =
                AbstractCommandMessage.Type.values()[commandTypeOrdinal / CATEGORY_WEIGHT];
        switch (commandCategory) {
            case TASK_COMMAND:
                final TaskCommandMessage.Type commandType =
                        TaskCommandMessage.Type.values()[commandTypeOrdinal % CATEGORY_WEIGHT];
                // Every task type other than CREATE_TASK, and every category other than tasks,
                // passes through without posting anything.
                switch (commandType) {
                    case CREATE_TASK:
                        ServiceManager.getInstance().getEventBus().post(
                                new TaskServiceEvent(TaskServiceEvent.Type.TASK_CREATED_SUCCESSFULLY, textParam));
                        break;
                }
                break;
        }
    }

    public static String extractTextParam(AbstractCommandMessage command) {
        String textParam = null;
        switch (command.type) {
            case TASK_COMMAND:
                switch (command.taskCommand.type) {
                    case CREATE_TASK:
                        // Task creation is the only case that yields text, the task id; all others
                        // return null.
                        textParam = command.taskCommand.taskId;
                        break;
                }
                break;
        }

        return textParam;
    }

    public static int extractTypeId(AbstractCommandMessage cmd) {
        // Stays -1 when the category matches no case, giving the category ordinal times 100, minus
        // 1.
        int typeOrdinal = -1;

        switch (cmd.type) {
            case TASK_COMMAND:
                typeOrdinal = cmd.taskCommand.type.ordinal();
                break;
            case AREA_COMMAND:
                typeOrdinal = cmd.areaCommand.type.ordinal();
                break;
            case PROJECT_COMMAND:
                typeOrdinal = cmd.projectCommand.type.ordinal();
                break;
            case CONTACT_COMMAND:
                typeOrdinal = cmd.contactCommand.type.ordinal();
                break;
            case USER_COMMAND:
                typeOrdinal = cmd.userCommand.type.ordinal();
                break;
        }

        return extractTypeId(cmd.type.ordinal(), typeOrdinal);
    }

    private static int extractTypeId(int categoryOrdinal, int typeOrdinal) {
        return categoryOrdinal * CATEGORY_WEIGHT + typeOrdinal;
    }

    /**
     * Spacing between categories in packed ids; changing it alters every packed value, so an id
     * packed before a change and decoded after it would no longer match.
     */
    private static final int CATEGORY_WEIGHT = 100;
}
