// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a planning request.
package edu.belsavel.libmpt.planner;

public class Request {
}
