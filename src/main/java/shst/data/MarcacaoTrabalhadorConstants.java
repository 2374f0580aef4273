package shst.data;

/**
 * Marker of the worker appointment data class.
 */
public interface MarcacaoTrabalhadorConstants
{
}
