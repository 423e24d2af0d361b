package edu.belsavel.tina.controller;

/**
 * Something that can print itself through a single print method.
 */
public interface SimplePrintable {

    public void print();

}
