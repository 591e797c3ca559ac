/*
 * Holds one process-wide set of services and the repositories behind them, built once from the
 * application context and reached through getInstance. Construction order matters: the database
 * manager comes first, repositories are built on it (some taking other repositories), and services
 * are built on the repositories, several of them sharing the same command repository and
 * recent-activity event builder. After construction, an access-mode listener and the task service
 * are registered on an event bus that accepts calls from any thread, and the listener turns
 * command sending off and on as connectivity changes.
 */
package com.teamdev.projects.app;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.EventBusHelper;
import com.teamdev.projects.app.services.AreaService;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.app.services.AuthenticationService;
import com.teamdev.projects.app.services.CommentService;
import com.teamdev.projects.app.services.ContactService;
import com.teamdev.projects.app.services.DomainService;
import com.teamdev.projects.app.services.GroupService;
import com.teamdev.projects.app.services.MemoryGroupService;
import com.teamdev.projects.app.services.NavigationService;
import com.teamdev.projects.app.services.ProjectService;
import com.teamdev.projects.app.services.RecentActivityService;
import com.teamdev.projects.app.services.SharedPreferencesService;
import com.teamdev.projects.app.services.StartupFetchService;
import com.teamdev.projects.app.services.TagService;
import com.teamdev.projects.app.services.TaskCounterService;
import com.teamdev.projects.app.services.TaskService;
import com.teamdev.projects.app.services.UserService;
import com.teamdev.projects.app.services.ViewComponentService;
import com.teamdev.projects.app.services.WorkInProgressService;
import com.teamdev.projects.app.services.WorkRecordService;
import com.teamdev.projects.app.services.command.CommandSenderService;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.AreaRepository;
import com.teamdev.projects.db.repositories.CoOwnersRepository;
import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.db.repositories.CommentRepository;
import com.teamdev.projects.db.repositories.ContactRepository;
import com.teamdev.projects.db.repositories.GroupRepository;
import com.teamdev.projects.db.repositories.LinkRepository;
import com.teamdev.projects.db.repositories.ListRepository;
import com.teamdev.projects.db.repositories.ProjectRepository;
import com.teamdev.projects.db.repositories.RecentActivityRepository;
import com.teamdev.projects.db.repositories.SharingMessageRepository;
import com.teamdev.projects.db.repositories.TagRepository;
import com.teamdev.projects.db.repositories.TaskCounterRepository;
import com.teamdev.projects.db.repositories.TaskRepository;
import com.teamdev.projects.db.repositories.TaskToLinkRelationshipRepository;
import com.teamdev.projects.db.repositories.TaskToTagRelationshipRepository;
import com.teamdev.projects.db.repositories.WatchersRepository;
import com.teamdev.projects.db.repositories.WorkInProgressRepository;
import com.teamdev.projects.db.repositories.async.UserRepository;
import com.teamdev.projects.util.event.RecentActivityEventBuilder;

public class ServiceManager {

    /**
     * Singleton slot; null until inject runs, and replaced by a fresh manager if inject is called
     * again.
     */
    private static ServiceManager instance;

    /**
     * Wraps an Otto bus; both the access-mode listener and the task service are registered on it
     * at the end of init.
     */
    private EventBusHelper bus;
    private CommentService commentService;
    /**
     * Built first in init because every repository and the navigation service are constructed on
     * it; the access-mode callbacks also check it before touching command sending.
     */
    private DatabaseManager databaseManager;
    private DomainService domainService;
    private AuthenticationService authenticationService;
    private ViewComponentService viewComponentService;
    private AreaService areaService;
    private ProjectService projectService;
    private TaskCounterService taskCounterService;
    private ContactService contactService;
    private TaskService taskService;
    private UserService userService;
    private TagService tagService;
    private NavigationService navigationService;
    private SharedPreferencesService sharedPreferencesService;
    /**
     * Shared with the access-mode listener, which activates or deactivates sending on it.
     */
    private CommandSenderService commandSenderService;
    private RecentActivityService recentActivityService;
    private WorkInProgressService workInProgressService;
    /**
     * Holds a MemoryGroupService; callers see only the GroupService type.
     */
    private GroupService groupService;
    private StartupFetchService startupFetchService;
    private WorkRecordService workRecordService;
    private AttachmentService attachmentService;
    /**
     * Assigned near the end of init; isLimitedAccessMode reads it and treats null as not limited.
     */
    private AccessModeEventListener accessModeEventListener;
    private AnalyticsService analyticsService;

    /**
     * Private so that instances come only from inject.
     */
    private ServiceManager() {
    }

    /**
     * Entry point for application start. The field is assigned before init runs, so code reached
     * during init that calls getInstance gets this same, partly built manager instead of an
     * exception; fields not yet assigned at that moment are still null.
     */
    static void inject(Context context) {
        instance = new ServiceManager();
        instance.init(context);
    }

    /**
     * Fails fast instead of returning null: any call before inject, for example from a static
     * initializer, throws IllegalStateException.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Trying to get an instance of ServiceManager before Context injection");
        }
        return instance;
    }

    private void init(Context context) {

        // ThreadEnforcer.ANY lets register, unregister and post be called from any thread rather
        // than only the main one.
        bus = new EventBusHelper(new Bus(ThreadEnforcer.ANY));
        databaseManager = new DatabaseManager(context);

        sharedPreferencesService = new SharedPreferencesService(context);
        authenticationService = new AuthenticationService(context);
        domainService = new DomainService();
        navigationService = new NavigationService(databaseManager);
        viewComponentService = new ViewComponentService();

        // One builder instance is shared by the task and comment services.
        final RecentActivityEventBuilder recentActivityEventBuilder = new RecentActivityEventBuilder();
        // Repositories with no repository dependencies come first so the composite ones below
        // (area, project, tag, task) can receive them; any reordering must keep each dependency
        // before its user.
        final LinkRepository linkRepository = new LinkRepository(databaseManager);
        final CoOwnersRepository coOwnersRepository = new CoOwnersRepository(databaseManager);
        final TaskToTagRelationshipRepository taskToTagRelationshipRepository = new TaskToTagRelationshipRepository(databaseManager);
        final TaskToLinkRelationshipRepository taskToLinkRelationshipRepository = new TaskToLinkRelationshipRepository(databaseManager);
        final SharingMessageRepository sharingMessageRepository = new SharingMessageRepository(databaseManager);
        final AreaRepository areaRepository = new AreaRepository(databaseManager, sharingMessageRepository, coOwnersRepository);
        final ProjectRepository projectRepository = new ProjectRepository(databaseManager, sharingMessageRepository, coOwnersRepository);
        final UserRepository userRepository = new UserRepository(databaseManager);
        final TaskCounterRepository taskCounterRepository = new TaskCounterRepository(databaseManager);
        final ContactRepository contactRepository = new ContactRepository(databaseManager);
        final CommentRepository commentRepository = new CommentRepository(databaseManager);
        final TagRepository tagRepository = new TagRepository(databaseManager, taskToTagRelationshipRepository);
        final WatchersRepository watchersRepository = new WatchersRepository(databaseManager);
        final TaskRepository taskRepository = new TaskRepository(databaseManager, taskToTagRelationshipRepository, watchersRepository, linkRepository, taskToLinkRelationshipRepository);
        final CommandRepository commandRepository = new CommandRepository(databaseManager);
        final RecentActivityRepository recentActivityRepository = new RecentActivityRepository(databaseManager);
        final WorkInProgressRepository workInProgressRepository = new WorkInProgressRepository(databaseManager);
        final GroupRepository groupRepository = new GroupRepository(databaseManager);
        // A generic list repository bound to the pending-task-ids table, handed only to the task
        // service.
        final ListRepository pendingTaskIdRepository = new ListRepository(databaseManager, Tables.PENDING_TASK_IDS);

        // The same command repository backs the sender, the command service and the startup fetch
        // service.
        commandSenderService = new CommandSenderService(commandRepository);
        // Kept only as a local: afterwards it is reachable solely through the services that
        // receive it here.
        CommandService commandService = new CommandService(commandRepository);
        attachmentService = new AttachmentService(context);
        recentActivityService = new RecentActivityService(recentActivityRepository);

        taskService = new TaskService(taskRepository, commandService, recentActivityEventBuilder, pendingTaskIdRepository);
        areaService = new AreaService(areaRepository, commandService);
        contactService = new ContactService(contactRepository, commandService);
        projectService = new ProjectService(projectRepository, commandService);
        taskCounterService = new TaskCounterService(taskCounterRepository);
        commentService = new CommentService(commentRepository, commandService, recentActivityEventBuilder);
        tagService = new TagService(tagRepository);
        workInProgressService = new WorkInProgressService(workInProgressRepository);
        // The in-memory implementation is the one exposed through getGroupService.
        groupService = new MemoryGroupService(groupRepository);
        startupFetchService = new StartupFetchService(commandRepository);
        workRecordService = new WorkRecordService();
        userService = new UserService(userRepository);
        // Its constructor installs a process-wide uncaught-exception handler, so that handler
        // exists from this point on.
        analyticsService = new AnalyticsService(context);

        // Anonymous subclass that ties connection state to whether queued commands are sent.
        accessModeEventListener = new AccessModeEventListener() {
            // Overridden only to put @Subscribe on the registered class itself, where Otto looks
            // for handler methods; the actual work stays in the superclass.
            @Override
            @Subscribe
            public void accept(ConnectionStateChangedEvent event) {
                super.accept(event);
            }

            @Override
            public void enterLimitedAccessMode() {
                // Skips the switch while the database isn't initialized; nothing here re-applies
                // it later, so a mode change in that window does not reach the sender.
                if (databaseManager.isDatabaseInitialized()) {
                    commandSenderService.deactivateSendingCommands();
                }
            }

            @Override
            public void exitLimitedAccessMode() {
                // Same guard as entering the mode: without an initialized database the sender is
                // left as it is.
                if (databaseManager.isDatabaseInitialized()) {
                    commandSenderService.activateSendingCommands();
                }
            }
        };

        // Registered last, once every field of this manager is assigned; the task service is
        // registered too so the bus can deliver to any handlers it declares.
        getEventBus().register(accessModeEventListener);
        getEventBus().register(taskService);
    }

    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    public DomainService getDomainService() {
        return domainService;
    }

    public ViewComponentService getViewComponentService() {
        return viewComponentService;
    }

    public AreaService getAreaService() {
        return areaService;
    }

    public ProjectService getProjectService() {
        return projectService;
    }

    public TaskCounterService getTaskCounterService() {
        return taskCounterService;
    }

    public NavigationService getNavigationService() {
        return navigationService;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * One bus instance for the whole process; subscribers elsewhere register on it through this
     * getter.
     */
    public EventBusHelper getEventBus() {
        return bus;
    }

    public TaskService getTaskService() {
        return taskService;
    }

    public SharedPreferencesService getSharedPreferencesService() {
        return sharedPreferencesService;
    }

    public ContactService getContactService() {
        return contactService;
    }

    public CommentService getCommentService() {
        return commentService;
    }

    public TagService getTagService() {
        return tagService;
    }

    public CommandSenderService getCommandSenderService() {
        return commandSenderService;
    }

    public RecentActivityService getRecentActivityService() {
        return recentActivityService;
    }

    public WorkInProgressService getWorkInProgressService() {
        return workInProgressService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public StartupFetchService getStartupFetchService() {
        return startupFetchService;
    }

    public WorkRecordService getWorkRecordService() {
        return workRecordService;
    }

    public AttachmentService getAttachmentService() {
        return attachmentService;
    }

    /**
     * Returns false before the listener exists, and otherwise true exactly when the listener
     * reports no connection.
     */
    public boolean isLimitedAccessMode() {

        return accessModeEventListener != null && !accessModeEventListener.isConnected();
    }

    public synchronized AnalyticsService getAnalyticsService() {
        return analyticsService;
    }
}
