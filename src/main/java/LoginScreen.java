public class LoginScreen {}
