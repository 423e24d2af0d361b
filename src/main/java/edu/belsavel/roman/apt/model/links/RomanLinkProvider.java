package edu.belsavel.roman.apt.model.links;

import edu.belsavel.apt.model.links.LinkProvider;

/**
 * RomanAPT-specific interface that extends the more generic Tina LinkProvider.
 */
public interface RomanLinkProvider extends LinkProvider<RomanLink> {
}
