/*
 * Show and hide calls for a view's empty state and loading state, as two separate pairs.
 */
package com.telrenix.Tool.Interface;

public interface EmptyStateInterface {
    public void showEmptyState();

    public void hideEmptyState();

    public void showLoadingState();

    public void hideLoadingState();
}
