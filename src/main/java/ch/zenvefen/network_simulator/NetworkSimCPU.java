/*
 * Declares an empty public class with no fields or methods.
 */
package ch.zenvefen.network_simulator;

public class NetworkSimCPU
{
}
