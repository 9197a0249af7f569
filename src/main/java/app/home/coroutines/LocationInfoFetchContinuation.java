/*
 * Runs as a coroutine body. It creates a LocationClient for the context and stores it in the
 * fragment's locator field. It then submits a LocationFetcher task to the client's executor and
 * blocks the calling thread until the task yields a value or 5000 ms pass. invoke builds a fresh
 * instance through create and runs it with Unit.
 */
package app.home.coroutines;

import android.content.Context;

import app.consent.LocationClient;
import app.consent.LocationFetcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend lambda that fetches the location info, waiting at most five seconds.
 */
@DebugMetadata(c = "com.melvalia.ss.vpn.feature.home.IpInfoFragment$createNodeByLocationInfo$2", f = "IpInfoFragment.kt", l = {}, m = "invokeSuspend")
public final class LocationInfoFetchContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;
   public final IpInfoFragment fragment;
   
   public LocationInfoFetchContinuation(Context context, IpInfoFragment fragment, Continuation<? super LocationInfoFetchContinuation> completion) {
      super(2, (Continuation) completion);
      this.context = context;
      this.fragment = fragment;
   }
   
   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new LocationInfoFetchContinuation(context, fragment, (Continuation) completion);
   }
   
   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Stops with the failure's exception if the resumed result is a failure, before any
         // client is created.
         ResultKt.throwOnFailure(result);
         LocationClient client = new LocationClient(this.context);
         // The client is stored on the fragment before the task starts, so the fragment holds it
         // even if the wait below times out.
         this.fragment.locator = client;
         CountDownLatch latch = new CountDownLatch(1);
         // The latch, with count one, is handed to LocationFetcher together with the client.
         // Nothing in this method waits on it.
         FutureTask task = new FutureTask<>(new LocationFetcher(client, latch));
         // The task is also stored on the client, so the pending future can be reached through it.
         client.future = task;
         client.executor.execute(task);
         // get blocks the current thread. Past 5000 ms it throws TimeoutException, and a failing
         // task throws ExecutionException. Both reach rethrow.
         return task.get(5000L, TimeUnit.MILLISECONDS);
      } catch (Throwable thrown) {
         // rethrow never returns normally. The throw here only gives the catch block no path that
         // falls through.
         throw rethrow(thrown);
      }
   }
   
   @Override
   public final Object invoke(Object scope, Object completion) {
      // scope is cast to CoroutineScope, so any other argument fails with ClassCastException
      // before the body runs.
      return ((LocationInfoFetchContinuation) (Object) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to an erased type parameter lets a checked exception leave a method that declares
      // none.
      throw (T) thrown;
   }
}
