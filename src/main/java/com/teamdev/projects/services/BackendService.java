/*
 * Declares the Retrofit HTTP API for the backend, one method per endpoint. Path placeholders such
 * as {domain} and {id} are filled from @Path arguments, and results arrive asynchronously through
 * a Callback or ResponseCallback rather than a return value. Typed callbacks receive a Wire
 * protobuf message decoded by the converter configured in BackendServiceProvider, while
 * ResponseCallback gets only the raw response. Only getDomainsList, createDemoDomain and authorize
 * lack the /a/{domain}/ prefix, so every other call needs a domain name.
 */
package com.teamdev.projects.services;

import com.teamdev.projects.wire.api.CommentListMessage;
import com.teamdev.projects.wire.api.CountersDataMapMessage;
import com.teamdev.projects.wire.api.DomainsListMessage;
import com.teamdev.projects.wire.api.LogWorkRecordListMessage;
import com.teamdev.projects.wire.api.StartupFetchMessage;
import com.teamdev.projects.wire.api.TaskListPortionMapMessage;
import com.teamdev.projects.wire.api.TaskListPortionMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.WorkInProgressListMessage;
import com.teamdev.projects.wire.api.commands.CommandMessageList;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventListMessage;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BackendService {

    /**
     * Media type placed in both the Content-Type and Accept headers of invokeCommand.
     */
    String TYPE_X_PROTOBUF = "application/x-protobuf";

    /**
     * These URL constants repeat the paths of several annotated methods, but the annotations use
     * literal strings, so editing a constant does not change the request path.
     */
    String URL_GET_DOMAINS = "/q/mobile/listDomainsProto";
    String URL_STARTUP_FETCH = "/a/{domain}/q/mobile/startup/fetchProto";
    String URL_COUNTER_FETCH = "/a/{domain}/q/mobile/startup/fetchCountersProto";
    String URL_PROJECT_TASK_FETCH = "/a/{domain}/q/tasks/proto/project/{id}/{focus}";
    String URL_AREA_TASK_FETCH = "/a/{domain}/q/tasks/proto/area/{id}/{focus}";
    String URL_TASK_FETCH = "/a/{domain}/q/tasks/proto/person/{id}/{focus}";
    /**
     * Matches the path of authorize.
     */
    String URL_LOGIN = "/login";

    @GET("/q/mobile/listDomainsProto")
    void getDomainsList(Callback<DomainsListMessage> callback);

    /**
     * The domain argument replaces {domain} in the path; Retrofit URL-encodes path values by
     * default.
     */
    @GET("/a/{domain}/q/mobile/startup/fetchProto")
    void startupFetch(@Path("domain") String domain,
                      Callback<StartupFetchMessage> callback);

    @GET("/a/{domain}/q/mobile/startup/fetchCountersProto")
    void counterFetch(@Path("domain") String domain, Callback<CountersDataMapMessage> callback);

    @GET("/a/{domain}/q/mobile/contacts/fetchWorkProto")
    void fetchContactsWorkInProgress(@Path("domain") String domain,
                                     Callback<WorkInProgressListMessage> callback);

    /**
     * focus is a path segment, so each focus value is a distinct URL; for example domain d, id 5
     * and focus f give /a/d/q/tasks/proto/project/5/f.
     */
    @GET("/a/{domain}/q/tasks/proto/project/{id}/{focus}")
    void fetchProjectTasks(@Path("domain") String domain,
                           @Path("id") String projectId, @Path("focus") String focus,
                           Callback<TaskListPortionMessage> callback);

    @GET("/a/{domain}/q/tasks/proto/area/{id}/{focus}")
    void fetchAreaTasks(@Path("domain") String domain,
                        @Path("id") String areaId, @Path("focus") String focus,
                        Callback<TaskListPortionMessage> callback);

    @GET("/a/{domain}/q/tasks/proto/person/{id}/{focus}")
    void fetchTasks(@Path("domain") String domain,
                    @Path("id") String id, @Path("focus") String focus,
                    Callback<TaskListPortionMessage> callback);

    /**
     * Unlike the task-list fetches, this path has no /q/ segment.
     */
    @GET("/a/{domain}/mobile/proto/task/{id}")
    void getTask(@Path("domain") String domainName, @Path("id") String taskId,
                 Callback<TaskMessage> callback);

    /**
     * Отправляет запрос на создание демо домена для переданного email"
     */
    @GET("/q/demo")
    void createDemoDomain(@Query("email") String email, ResponseCallback callback);

    /**
     * tokenId is sent as a form field, and the header value is sent exactly as passed, so the
     * caller must supply any scheme prefix in bearerToken.
     */
    @FormUrlEncoded
    @POST("/login")
    void authorize(@Header("Authorization") String bearerToken, @Field("tokenId") String tokenId, ResponseCallback callback);

    /**
     * The static headers declare protobuf for both request and response; the CommandMessageList
     * body is encoded by the configured converter.
     */
    @Headers({"Content-Type:" + TYPE_X_PROTOBUF, "Accept:" + TYPE_X_PROTOBUF})
    @POST("/a/{domain}/mobile/c")
    void invokeCommand(@Path("domain") String domain, @Body CommandMessageList command,
                       ResponseCallback callback);

    @GET("/a/{domain}/q/mobile/workrecords/proto/{taskId}")
    void fetchWorkHistory(@Path("domain") String domain,
                          @Path("taskId") String taskId,
                          Callback<LogWorkRecordListMessage> callback);

    @GET("/a/{domain}/q/mobile/workrecords/proto/user/{userId}/today")
    void fetchTodayWorkRecords(@Path("domain") String domain, @Path("userId") String userId,
                               Callback<LogWorkRecordListMessage> callback);

    /**
     * limit and cursor are query parameters; Retrofit omits a query parameter whose value is null,
     * so a null cursor sends no cursor at all.
     */
    @GET("/a/{domain}/q/mobile/fetch-task-activity/{id}")
    void fetchActivity(@Path("domain") String domain,
                       @Path("id") String taskId,
                       @Query("limit") int limit,
                       @Query("cursor") String cursor,
                       Callback<RecentActivityEventListMessage> callback);

    @GET("/a/{domain}/q/mobile/commentsProto/task/{id}")
    void fetchComments(@Path("domain") String domain,
                       @Path("id") String taskId,
                       Callback<CommentListMessage> callback);

    /**
     * POST /a/{domain}/q/mobile/tasks/proto/focus
     */
    @FormUrlEncoded
    @POST("/a/{domain}/q/mobile/tasks/proto/focus")
    void fetchFocusesTasksByListQuery(@Path("domain") String domain,
                                      @Field("container") String containerId,
                                      @Field("containerType") String containerType,
                                      @Field("assignee") String assigneeId,
                                      @Field("state") String state,
                                      @Field("tag") String tag,
                                      Callback<TaskListPortionMapMessage> callback);

    /**
     * POST /a/{domain}/q/mobile/attachmentsProto/submit
     */
    @FormUrlEncoded
    @POST("/a/{domain}/q/mobile/attachmentsProto/submit")
    void submitAttachment(@Path("domain") String domain,
                          @Field("taskId") String taskId,
                          @Field("driveId") String gdriveId,
                          @Field("token") String token,
                          ResponseCallback callback);
}
