/*
 * Keeps task comments in a local repository and mirrors changes to the server. fetchComments
 * reloads a task's comments from the backend, replaces the stored ones and posts
 * CommentsFetchCompletedEvent with their count, or CommentsFetchFailedEvent on failure; in limited
 * access mode it only reports the locally stored count. Adding and removing comments change the
 * repository first, record a recent-activity event, then hand the change to CommandService without
 * waiting for the server. FetchComments passes itself to its callback as the Action, the type that
 * ActionAuthenticationCallback runs again after a successful authorize.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CommentsFetchCompletedEvent;
import com.teamdev.projects.app.events.CommentsFetchFailedEvent;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.repositories.CommentRepository;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.util.event.RecentActivityEventBuilder;
import com.teamdev.projects.wire.api.CommentListMessage;
import com.teamdev.projects.wire.api.CommentMessage;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentService {

    private final CommentRepository commentRepository;
    private final CommandService commandService;
    private final RecentActivityEventBuilder recentActivityEventBuilder;

    public CommentService(CommentRepository commentRepository, CommandService commandService, RecentActivityEventBuilder recentActivityEventBuilder) {
        this.commentRepository = commentRepository;
        this.commandService = commandService;
        this.recentActivityEventBuilder = recentActivityEventBuilder;
    }


    /**
     * In limited access mode no request is made; a task with 3 stored comments yields an event
     * with count 3.
     */
    public void fetchComments(String taskId) {
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new CommentsFetchCompletedEvent(taskId, findAllByTaskId(taskId).size()));
        } else {
            new FetchComments(taskId).proceed();
        }
    }

    public List<CommentMessage> findAllByTaskId(String taskId) {
        return commentRepository.findAllByTaskId(taskId);
    }

    /**
     * The same generated id is stored locally and sent to CommandService, so both refer to one
     * comment. getAuthenticatedUser throws IllegalStateException when no user is signed in, before
     * anything is saved.
     */
    public void addComment(String taskId, String body) {
        String id = UUIDUtil.generate();
        CommentMessage commentMessage = new CommentMessage.Builder()
                .id(id)
                .taskId(taskId)
                .author(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                .timestamp(DateTimeUtil.getCurrentOffsetDateTime())
                .body(body)
                .build();
        commentRepository.save(commentMessage);
        ServiceManager.getInstance().getRecentActivityService().add(recentActivityEventBuilder.buildCommentAdded(taskId, body));
        commandService.addComment(id, taskId, body);
    }

    /**
     * The deleted-activity event names the comment's own author, not the current user.
     */
    public void removeComment(CommentMessage commentMessage) {
        commentRepository.remove(commentMessage.id);
        ServiceManager.getInstance().getRecentActivityService().add(recentActivityEventBuilder.buildCommentDeleted(commentMessage.taskId, commentMessage.body, commentMessage.author));
        commandService.removeComment(commentMessage.taskId, commentMessage.id);
    }

    private class FetchComments implements RestoreAuthorizationCallback.Action {
        private final String taskId;

        public FetchComments(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public void proceed() {
            // getCurrentDomain throws IllegalStateException when no domain is chosen or
            // remembered, so no request is sent then.
            BackendServiceProvider
                    .getBackendService()
                    .fetchComments(ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                            taskId,
                            new RetrieveCommentsListCallback(taskId, FetchComments.this));

        }
    }

    private class RetrieveCommentsListCallback extends RestoreAuthorizationCallback<CommentListMessage> {

        private final String taskId;

        public RetrieveCommentsListCallback(String taskId, RestoreAuthorizationCallback.Action action) {
            super(action);
            this.taskId = taskId;
        }

        /**
         * Deleting before saving drops comments that no longer exist on the server; a reply with 3
         * comments leaves exactly those 3 for the task and posts count 3.
         */
        @Override
        public void success(CommentListMessage commentListMessage, Response response) {
            List<CommentMessage> comments = commentListMessage.comments;
            commentRepository.removeAllByTaskId(taskId);
            commentRepository.saveAll(comments);
            int commentsCount = comments.size();
            ServiceManager.getInstance().getEventBus().post(new CommentsFetchCompletedEvent(taskId, commentsCount));
        }

        @Override
        public void failureAction(RetrofitError error) {
            ServiceManager.getInstance().getEventBus().post(new CommentsFetchFailedEvent(taskId, error.getMessage()));
        }
    }
}
