package app.home.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Continuation for fetchLocation.
 */
@DebugMetadata(c = "com.melvalia.ss.vpn.feature.home.IpInfoFragment", f = "IpInfoFragment.kt", l = 210, m = "createNodeByLocationInfo")
public final class CreateNodeContinuation extends ContinuationImpl {
   
   public Object result;
   
   public int label;
   
   public final IpInfoFragment fragment;
   
   public CreateNodeContinuation(IpInfoFragment fragment, Continuation<? super CreateNodeContinuation> completion) {
      super((Continuation) completion);
      this.fragment = fragment;
   }

   
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit of label is set before fetchLocation is re-entered with this
      // continuation, which carries result.
      this.label |= Integer.MIN_VALUE;
      return IpInfoFragment.fetchLocation(null, fragment, this);
   }
}
