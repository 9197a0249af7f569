/*
 * Passes each value LiveData delivers straight to the wrapped Function1 and drops the result, the
 * same as ForwardingObserver does.
 */
package app.home.coroutines;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Observer implementation for LiveData
 */
public final class LiveDataObserver implements Observer {
   public final Function1 function;
   
   public LiveDataObserver(Function1 function) {
      super();
      this.function = function;
   }

   @Override
   public final void onChanged(Object value){
      function.invoke(value);
   }
}
