/*
 * Registers a recent-suggestions provider under its own authority that records only the text of
 * each past search query.
 */
package com.selrito.photomontage.provider;

import android.content.SearchRecentSuggestionsProvider;

public class WebSearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public WebSearchSuggestionProvider() {
        setupSuggestions("com.selrito.photomontage.provider.WebSearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
