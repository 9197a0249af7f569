package app.home.coroutines;

import android.view.View;

/**
 * A {@link View.OnClickListener} that performs no action.
 */
public final class NoOpClickListener implements View.OnClickListener {

  /**
   * Left empty on purpose, so clicks on the attached view have no effect.
   */
  @Override
  public final void onClick(View v) {
    // Do nothing.
  }
}
