package android.support.v4.media;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.drabeto.batterytools.views.AppPreferences;
import com.drabeto.batterytools.views.Widget2x1;
import com.drabeto.batterytools.views.Widget4x2;
import com.drabeto.batterytools.views.Widget4x2Power;
import com.google.android.gms.common.internal.o0_2;
import com.google.android.gms.common.internal.y_2;

import core.ApiConnection;
import core.DialogOwner;
import core.ServiceConnector;
import core.SignInCoordinator;

import dispatch.LimitedDispatcher;

import errors.ExceptionHandlers;

import app.battery.AppUtils;
import app.battery.SettingsHelper;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import runtime.DefaultContext;

import signin.SignInResponse;

import tasks.CallbackEntry;
import tasks.ContinuationTask;
import tasks.ListenerQueue;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.Task;
import tasks.TaskExecutionException;
import tasks.TaskExecutor;
import tasks.TaskExecutors;
import tasks.TaskImpl;

import util.ProcessLister;

/**
 * One Runnable type that carries several unrelated jobs. The kind field selects the branch in
 * run(), and that branch casts target and payload to the types it expects. A mismatched pair fails
 * with ClassCastException only when run() executes.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public Object payload;

    /**
     * Payload is not final because the default branch replaces it with each next queued task
     * before possibly reposting this same object.
     */
    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The entry's lock is held while the listener is read and invoked, so a listener cleared under
     * that lock is not called afterwards.
     */
    private final void dispatchFailure() {
        synchronized (((CallbackEntry) this.target).lock) {
            Object listener = ((CallbackEntry) this.target).listener;
            if (listener != null) {
                Exception error = ((Task) this.payload).getException();
                ProcessLister.checkNotNull(error);
                ((OnFailureListener) listener).onFailure(error);
            }
        }
    }

    /**
     * A null listener means the entry was cleared, and the result is not forwarded.
     */
    private final void dispatchSuccess() {
        synchronized (((CallbackEntry) this.target).lock) {
            Object listener = ((CallbackEntry) this.target).listener;
            if (listener != null) {
                ((ContinuationTask) listener).result.setResult(((Task) this.payload).getResult());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (!BrowserConfig.debug) {
                    ((BrowserConnection) this.target).getClass();
                    throw null;
                }
                Objects.toString((ComponentName) this.payload);
                ((BrowserConnection) this.target).getClass();
                throw null;
            case 1:
                ((AppPreferences) this.target).startActivity((Intent) this.payload);
                return;
            // Refreshes every placed 2x1 widget. When none is placed, updateWidget is skipped. Any
            // exception is swallowed so a failed refresh never reaches the caller.
            case 2:
                Widget2x1 widget = (Widget2x1) this.target;
                Context context = (Context) this.payload;
                int defaultInt = Widget2x1.DEFAULT_INT;
                widget.getClass();
                try {
                    ComponentName widgetComponent = new ComponentName(context, Widget2x1.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
                    if (appWidgetIds.length != 0) {
                        widget.updateWidget(context, appWidgetManager, appWidgetIds);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 3:
                Widget4x2 widget4x2 = (Widget4x2) this.target;
                Context context2 = (Context) this.payload;
                int defaultIndex = Widget4x2.defaultIndex;
                widget4x2.getClass();
                try {
                    widget4x2.settings.getClass();
                    // The locale is applied before the update so the widget text follows the
                    // language stored in settings.
                    AppUtils.setLocale(SettingsHelper.getLanguage());
                    ComponentName widgetComponent2 = new ComponentName(context2, Widget4x2.class);
                    AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context2);
                    int[] appWidgetIds2 = appWidgetManager2.getAppWidgetIds(widgetComponent2);
                    if (appWidgetIds2.length != 0) {
                        widget4x2.updateWidget(context2, appWidgetManager2, appWidgetIds2);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 4:
                Widget4x2Power.refreshWidgets((Widget4x2Power) this.target, (Context) this.payload);
                return;
            case 5:
                ServiceConnector task = (ServiceConnector) this.target;
                ApiConnection apiConnection = (ApiConnection) task.manager.connections.get(task.apiKey);
                // If no connection remains for this key, the result is dropped.
                if (apiConnection != null) {
                    com.google.android.gms.common.b connectionResult = (com.google.android.gms.common.b) this.payload;
                    // Only a d of 0 takes the success path. Any other value goes to handleFailure
                    // unchanged.
                    boolean isSuccess = connectionResult.d == 0;
                    if (isSuccess) {
                        task.serviceReady = true;
                        // A sign-in client needs both the ready flag and an account accessor. If
                        // the accessor has not arrived, the call is made later from the sign-in
                        // branch (kind 6) once it stores the accessor.
                        if (task.client.requiresSignIn()) {
                            if (task.serviceReady && task.accountAccessor != null) {
                                task.client.getRemoteService(task.accountAccessor, task.scopes);
                            }
                        } else {
                            // A SecurityException from the broker is not rethrown. The client is
                            // disconnected and the failure goes through handleFailure.
                            try {
                                task.client.getRemoteService(null, task.client.getScopesForConnectionlessNonSignIn());
                            } catch (SecurityException securityException) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                                task.client.disconnect("Failed to get service from broker.");
                                apiConnection.handleFailure(new com.google.android.gms.common.b(10), null);
                            }
                        }
                    } else {
                        apiConnection.handleFailure(connectionResult, null);
                    }
                }
                return;
            case 6:
                SignInCoordinator resultAdapter = (SignInCoordinator) this.target;
                SignInResponse signInResponse = (SignInResponse) this.payload;
                com.google.android.gms.common.b connectionResult2 = signInResponse.connectionResult;
                // Both the sign-in result and the resolve-account result must carry a d of 0
                // before an account is resolved.
                if (connectionResult2.d == 0) {
                    y_2 resolveAccountResponse = signInResponse.resolveAccountResponse;
                    ProcessLister.checkNotNull(resolveAccountResponse);
                    connectionResult2 = resolveAccountResponse.e;
                    if (connectionResult2.d == 0) {
                        ServiceConnector statusConnector = resultAdapter.connector;
                        com.google.android.gms.common.internal.m_2 resolvedAccount = null;
                        IBinder iBinder = resolveAccountResponse.d;
                        if (iBinder != null) {
                            int accessorCode = com.google.android.gms.common.internal.a_2.c;
                            // For a binder in the same process this returns the local object.
                            // Otherwise the binder is wrapped in a proxy.
                            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof com.google.android.gms.common.internal.m_2) {
                                resolvedAccount = (com.google.android.gms.common.internal.m_2) queryLocalInterface;
                            } else {
                                resolvedAccount = new o0_2(iBinder);
                            }
                        }
                        statusConnector.getClass();
                        // A resolved account and a non-null scope set are both required. Missing
                        // either is logged and reported as a failure.
                        if (resolvedAccount != null) {
                            Set set = resultAdapter.scopes;
                            if (set != null) {
                                statusConnector.accountAccessor = resolvedAccount;
                                statusConnector.scopes = set;
                                // If the service is not ready yet, the stored accessor and scopes
                                // are used by the kind 5 branch when the connection succeeds.
                                if (statusConnector.serviceReady) {
                                    statusConnector.client.getRemoteService(resolvedAccount, set);
                                }
                            } else {
                                Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                                statusConnector.reportFailure(new com.google.android.gms.common.b(4));
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            statusConnector.reportFailure(new com.google.android.gms.common.b(4));
                        }
                    } else {
                        String description = String.valueOf(connectionResult2);
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(description), new Exception());
                        resultAdapter.connector.reportFailure(connectionResult2);
                    }
                } else {
                    resultAdapter.connector.reportFailure(connectionResult2);
                }
                // The sign-in client is disconnected on every path, success or failure.
                resultAdapter.client.disconnect();
                return;
            case 7:
                ((DialogOwner) this.target).getClass();
                return;
            case 8:
                // A canceled antecedent cancels the result without running the continuation.
                if (((TaskImpl) this.payload).canceled) {
                    ((ContinuationTask) this.target).result.cancel();
                    return;
                }
                Object continuationResult;
                try {
                    continuationResult = ((ContinuationTask) this.target).continuation.then((Task) this.payload);
                } catch (TaskExecutionException taskAwaitExceptionTyped) {
                    // The wrapper is unwrapped so the result carries the underlying Exception. A
                    // cause that is not an Exception keeps the wrapper.
                    if (taskAwaitExceptionTyped.getCause() instanceof Exception) {
                        ((ContinuationTask) this.target).result.setException((Exception) taskAwaitExceptionTyped.getCause());
                    } else {
                        ((ContinuationTask) this.target).result.setException(taskAwaitExceptionTyped);
                    }
                    return;
                } catch (Exception exception) {
                    ((ContinuationTask) this.target).result.setException(exception);
                    return;
                }
                ((ContinuationTask) this.target).result.setResult(continuationResult);
                return;
            case 9:
                ContinuationTask task2 = (ContinuationTask) this.target;
                Task taskCompletionResult = (Task) this.payload;
                Task nextTask;
                try {
                    nextTask = (Task) task2.continuation.then(taskCompletionResult);
                } catch (TaskExecutionException error) {
                    if (error.getCause() instanceof Exception) {
                        task2.result.setException((Exception) error.getCause());
                    } else {
                        task2.result.setException(error);
                    }
                    return;
                } catch (Exception error) {
                    task2.result.setException(error);
                    return;
                }
                // A null task from the continuation fails the result instead of leaving it pending
                // forever.
                if (nextTask == null) {
                    task2.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The returned task's outcome is routed to task2 through three listener
                    // entries on the default executor.
                    TaskExecutor executor = TaskExecutors.DEFAULT;
                    TaskImpl taskImpl = (TaskImpl) nextTask;
                    ListenerQueue queue = taskImpl.listeners;
                    queue.add(new CallbackEntry(executor, task2, 0));
                    taskImpl.notifyListeners();
                    taskImpl.listeners.add(new CallbackEntry((Executor) executor, (OnFailureListener) task2));
                    taskImpl.notifyListeners();
                    queue.add(new CallbackEntry(executor, task2));
                    taskImpl.notifyListeners();
                }
                return;
            case 10:
                synchronized (((CallbackEntry) this.target).lock) {
                    if (((CallbackEntry) this.target).listener != null) {
                        ((OnCompleteListener) ((CallbackEntry) this.target).listener).onComplete((Task) this.payload);
                    }
                }
                return;
            case 11:
                dispatchFailure();
                return;
            case 12:
                dispatchSuccess();
                return;
            case 13:
                // Any Throwable completes the task. One that is not an Exception is wrapped in
                // RuntimeException first.
                try {
                    ((TaskImpl) this.payload).setResult(((Callable) this.target).call());
                } catch (Exception e5) {
                    ((TaskImpl) this.payload).setException(e5);
                } catch (Throwable ex) {
                    ((TaskImpl) this.payload).setException(new RuntimeException(ex));
                }
                return;
            default:
                LimitedDispatcher limitedDispatcher;
                int dispatches = 0;
                // Runs queued tasks in place; after 16 of them, hands the rest back to the dispatcher if it needs one.
                do {
                    // A throwing task goes to the handler so the loop still moves on to the next
                    // one.
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable error) {
                        ExceptionHandlers.handle(DefaultContext.INSTANCE, error);
                    }
                    limitedDispatcher = (LimitedDispatcher) this.target;
                    Runnable runnable = limitedDispatcher.nextTask();
                    // An empty queue ends the loop without a redispatch.
                    if (runnable == null) {
                        return;
                    }
                    this.payload = runnable;
                } while (++dispatches < 16 || !limitedDispatcher.dispatcher.isDispatchNeeded(limitedDispatcher));
                limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
                return;
        }
    }

    /**
     * Target and payload are the reverse of the general constructor here. The callable is the
     * target and the task it completes is the payload.
     */
    public TaskRunnable(TaskImpl task, Callable callable) {
        this.kind = 13;
        this.payload = task;
        this.target = callable;
    }
}
