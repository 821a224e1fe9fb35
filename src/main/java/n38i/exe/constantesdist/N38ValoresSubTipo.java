package n38i.exe.constantesdist;

/**
 * Valores de los subtipos de los elementos XML
 */
public interface N38ValoresSubTipo {
}
