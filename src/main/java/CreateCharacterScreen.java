public class CreateCharacterScreen {}
