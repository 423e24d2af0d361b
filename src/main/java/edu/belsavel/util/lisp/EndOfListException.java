/*
 * Signals a closing parenthesis so the parser finishes the enclosing list.
 */
package edu.belsavel.util.lisp;

class EndOfListException extends Exception
{

}
