/*
 * Hands each bind to WordDetailFragment_ViewBinding together with the finder and the source. The
 * Unbinder it returns releases the bound views.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2 finds the committed WordDetailFragment_ViewBinding through this class. */
public final class WordDetailFragment_ViewBinder implements ViewBinder<WordDetailFragment> {
    @Override
    public Unbinder bind(Finder finder, WordDetailFragment target, Object source) {
        return new WordDetailFragment_ViewBinding<>(target, finder, source);
    }
}
