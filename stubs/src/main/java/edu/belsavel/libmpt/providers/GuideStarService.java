// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether a pointing has guide stars.
package edu.belsavel.libmpt.providers;

public class GuideStarService {
}
