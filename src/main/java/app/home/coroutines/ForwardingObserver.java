/*
 * Adapts a Kotlin Function1 to a LiveData Observer. Each changed value is passed to the function
 * as is, and its result is discarded.
 */
package app.home.coroutines;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ForwardingObserver implements Observer {
   public final Function1 function;
   
   public ForwardingObserver(Function1 function) {
      super();
      this.function = function;
   }

   @Override
   public final void onChanged(Object value){
      function.invoke(value);
   }
}
