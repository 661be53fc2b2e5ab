package com.github.beltavex.d;

import android.view.View;

/**
 * Shows an arc view and starts its arc; posted with a delay when a download begins.
 */
public final class c$1 implements Runnable {

  private final c arcView;

  public c$1(c arcView) {
    this.arcView = arcView;
  }

  @Override public void run() {
    arcView.setVisibility(View.VISIBLE);
    arcView.getDrawable().start();
  }
}
