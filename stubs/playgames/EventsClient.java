// Stand-in for the Play Games events client (playgames.EventsClient); the app only holds it.
package playgames;

public class EventsClient {
    EventsClient() {
    }
}
