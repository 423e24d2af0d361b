/*
 * Signals that input ended inside a #| comment block before its closing mark.
 */
package edu.belsavel.util.lisp;

class NoEndOfCommentException extends Exception
{

}
