public class TextInputPanel {}
